/*
 * Shows the chat history shared by MainActivity as a swipeable pager, opening at the index passed
 * in the launching intent. It reads the Q&A title and the artist profile from preferences before
 * building the adapter. It tracks the selected page and returns it to the caller when back is
 * pressed. onCreate must set the layout and preferences before setupPager runs.
 */
package com.dalsano.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.appbeat.aletrevino.R;
import com.dalsano.adapter.QAPagerAdapter;
import com.dalsano.base.ToolbarActivity;
import com.dalsano.model.ChatMessage;
import com.dalsano.model.MemberProfile;
import com.dalsano.util.PrefsHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class QADetailsActivity extends ToolbarActivity{
	
	public static final String TAG = "QADetailsActivity";
	public ViewPager pager;
	public QAPagerAdapter adapter;
	/**
	 * Starts as the intent's index, follows page selections, and is returned as a result on back.
	 */
	private int position ;

	private SharedPreferences prefs = null;
	private String artistId ;


	
	private void setupPager(){
		Bundle extras = getIntent().getExtras();
		// Without extras, position stays 0 and the pager opens on the first item.
		if(extras != null)
			position = extras.getInt("position");

		// Uses MainActivity's static list directly, so the pager shows whatever that list holds
		// when this runs.
		ArrayList<ChatMessage> historyItems = MainActivity.historyItems;
		
		
		String qaType = prefs.getString("QaType", "Q&A");
		
		setToolbarTitle(qaType);
		
		String artistJson = prefs.getString("ArtistProfile","");
		// Gson returns null for the empty default, so when no profile is stored artistId stays
		// null.
		MemberProfile artist = new Gson().fromJson(artistJson, MemberProfile.class);
		if(artist != null) {
			artistId = artist.getId();
		}

		pager = findViewById(R.id.detailsPager);
		adapter = new QAPagerAdapter(getSupportFragmentManager(), historyItems, artistId);
		pager.setAdapter(adapter);
		pager.setCurrentItem(position, true);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				position =page;
			}

			@Override
			public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}
	
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes each result on to every fragment the manager holds, so the pages can react to
		// results requested on their behalf.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}


	@Override
	public void onBackPressed() {		
		Intent intent = new Intent();
		intent.putExtra("position", position);
		setResult(Activity.RESULT_OK, intent);		
		super.onBackPressed();
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postdetails);
		// Must come before setupPager, which reads prefs immediately.
		prefs = PrefsHelper.getInstance(this).getPreferences();
		setupPager();
	}
}
