/*
 * Shows an artist profile screen. onCreate loads the shared preferences and builds the image
 * display options. onCreateView inflates the layout and calls initViews, which wires the social
 * icons, underlines the terms and privacy links, and takes the profile from the fragment arguments
 * or, failing that, from JSON saved in preferences. bindArtist fills each field only when its
 * value is non-empty, loads the avatar and gallery, and stores normalized social URLs that onClick
 * later opens in a view intent. onActivityCreated titles the activity from the same profile, so it
 * relies on initViews having already set artist.
 */
package com.dalsano.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.adapter.PostDetailPagerAdapter;
import com.dalsano.model.MemberProfile;
import com.dalsano.pageindicator.CirclePageIndicator;
import com.dalsano.util.AppUtils;
import com.dalsano.util.PrefsHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AboutMeFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "a";

	private View rootView;
	private RoundedImageView profileImage;
	private TextView txtName, txtBorn, txtNationality, txtResidence, txtWebsite,
			txtTerms, txtPrivacy, txtYearsActive,
			txtAboutMe, txtGenre;
	private ViewPager viewPager;
	private MemberProfile artist;
	/**
	 * Assigned in onCreate and read by initViews, so the fragment lifecycle must run onCreate
	 * before onCreateView.
	 */
	private SharedPreferences prefs = null;
	private DisplayImageOptions imageOptions;
	/**
	 * The four social URL fields start empty and are replaced only when the profile has that link.
	 * The final visibility check in bindArtist relies on these empty defaults.
	 */
	private String youtubeUrl = "";
	private String instagramUrl = "";
	private String facebookUrl = "";
	private String twitterUrl = "";
	/**
	 * Uses the process-wide Universal Image Loader instance shared with the rest of the app.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Needs rootView to be inflated already, so onCreateView assigns it before calling this
	 * method.
	 */
	private void initViews() {
		txtName = rootView.findViewById(R.id.txtName);
		txtBorn = rootView.findViewById(R.id.txtBorn);
		txtNationality = rootView.findViewById(R.id.txtNationality);
		txtResidence = rootView.findViewById(R.id.txtResidence);
		txtWebsite = rootView.findViewById(R.id.txtWebsite);
		txtTerms = rootView.findViewById(R.id.ttTerms);
		txtPrivacy = rootView.findViewById(R.id.ttprivacy);
		txtYearsActive = rootView.findViewById(R.id.txtYearsActive);
		txtAboutMe = rootView.findViewById(R.id.txtAboutMe);
		txtGenre = rootView.findViewById(R.id.txtGenre);
		profileImage = (RoundedImageView) rootView
				.findViewById(R.id.imgProfile);
		viewPager = rootView.findViewById(R.id.viewPager);

		// All four icons share this fragment's onClick, which tells them apart by view id.
		rootView.findViewById(R.id.imgYoutube).setOnClickListener(this);
		rootView.findViewById(R.id.imgInstagram).setOnClickListener(this);
		rootView.findViewById(R.id.imgFacebook).setOnClickListener(this);
		rootView.findViewById(R.id.imgTwitter).setOnClickListener(this);

		SpannableString termSpanStr = new SpannableString (
				"Terms and Conditions");
		// The underline spans the whole string, from index 0 to its length.
		termSpanStr.setSpan(new UnderlineSpan(), 0, termSpanStr.length(), 0);
		txtTerms.setText(termSpanStr);

		SpannableString privacySpanStr = new SpannableString (
				"Privacy Policy");
		privacySpanStr.setSpan(new UnderlineSpan(), 0, privacySpanStr.length(), 0);
		txtPrivacy.setText(privacySpanStr);


		// Profile from the arguments, else the one saved in preferences
		Bundle bundle = getArguments();
		MemberProfile memberProfile = null;
		if (bundle != null) {
			// The arguments and the preferences use the same "ArtistProfile" key.
			memberProfile = (MemberProfile) bundle.get("ArtistProfile");
		}

		if (memberProfile == null) {
			// When nothing is saved, Gson is handed the empty default and yields no profile, so
			// artist stays null.
			memberProfile = new Gson()
					.fromJson(prefs.getString("ArtistProfile", ""),
							MemberProfile.class);
		}
		artist = memberProfile;

		// With no profile, no field is bound and lnrAboutMe keeps the visibility set in the
		// layout.
		if (artist != null) {
			rootView.findViewById(R.id.lnrAboutMe).setVisibility(View.VISIBLE);
			bindArtist(artist);
		}
	}

	/**
	 * Sets each field only when its source value is non-empty, otherwise the layout's own text
	 * stays. It uses the views found in initViews, so it must not run before them.
	 */
	@SuppressLint("SetTextI18n")
	public void bindArtist(final MemberProfile memberProfile) {
		if (!AppUtils.isNullOrEmpty(memberProfile.getName())) {
			txtName.setText(memberProfile.getName().toUpperCase());
		}

		if (!AppUtils.isNullOrEmpty(memberProfile.getDateOfBirth())) {
			try {
				// Setting born field
				Date date = new SimpleDateFormat ("dd-MM-yyyy",
						Locale.US).parse(memberProfile.getDateOfBirth());
				String bornText = new SimpleDateFormat (
						getString (R.string.date_format),
						Locale.getDefault()).format(date);
				Calendar dob = Calendar.getInstance();
				dob.setTime(date);
				Calendar today = Calendar.getInstance();
				// Subtracts the years, then takes one off if this year's birthday hasn't come yet.
				// For example, a year difference of 34 with the current month before the birth
				// month gives 33. In the same month, the day of month decides.
				int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
				if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)) {
					age--;
				} else if (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
						&& today.get(Calendar.DAY_OF_MONTH) < dob
						.get(Calendar.DAY_OF_MONTH)) {
					age--;
				}

				txtBorn.setText(bornText + " (" + age + " yo)");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if (!AppUtils.isNullOrEmpty(memberProfile.getNationality())) {
			txtNationality.setText(memberProfile.getNationality());
		}
		if (!AppUtils.isNullOrEmpty(memberProfile.getResidence())) {
			txtResidence.setText(memberProfile.getResidence());
		}


		// Setting avatar
		if (!AppUtils.isNullOrEmpty(memberProfile.getProfileImage())) {
			// imageOptions shows the placeholder while loading, for an empty URI and on failure.
			imageLoader.displayImage(memberProfile.getProfileImage(), profileImage,
					imageOptions);
		}

		if (!AppUtils.isNullOrEmpty(memberProfile.getGenre())) {
			txtGenre.setText(memberProfile.getGenre());
		}
		// Setting website
		if (!AppUtils.isNullOrEmpty(memberProfile.getWebsite())) {
			txtWebsite.setText(memberProfile.getWebsite());
			txtWebsite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String website = memberProfile.getWebsite();
					if (!website.startsWith("https://") && !website.startsWith("http://")){
						website = "http://" + website;
					}
					Intent browse = new Intent (Intent.ACTION_VIEW, Uri
							.parse(website));
					startActivity(browse);
				}
			});
		}


		// The terms and privacy links open fixed pages whatever the profile contains.
		txtTerms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent browse = new Intent (Intent.ACTION_VIEW, Uri
						.parse("http://vendor.example/terms.php"));
				startActivity(browse);
			}
		});


		txtPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent browse = new Intent (Intent.ACTION_VIEW, Uri
						.parse("http://vendor.example/privacy.php"));
				startActivity(browse);
			}
		});

		// Setting Years Active
		if (!AppUtils.isNullOrEmpty(memberProfile.getYearsActive())) {
			txtYearsActive.setText(memberProfile.getYearsActive());
		}

		// Setting About Me description
		if (!AppUtils.isNullOrEmpty(memberProfile.getAboutMe())) {
			txtAboutMe.setText(memberProfile.getAboutMe());
		}

		// With no images the pager gets no adapter and the indicator is left untouched.
		if (memberProfile.getImages().size() > 0) {
			PostDetailPagerAdapter pagerAdapter = new PostDetailPagerAdapter (
					getActivity(), memberProfile.getImages(), "ABOUT", true);

			viewPager.setAdapter(pagerAdapter);
			CirclePageIndicator circlePageIndicator = (CirclePageIndicator) rootView
					.findViewById(R.id.indicator);

			circlePageIndicator.setViewPager(viewPager);
			// A single image needs no page dots. INVISIBLE hides them but keeps their space in the
			// layout.
			circlePageIndicator.setVisibility(memberProfile.getImages().size() == 1 ? View.INVISIBLE
					: View.VISIBLE);
			circlePageIndicator.setCentered(true);
			circlePageIndicator.setFillColor(ContextCompat.getColor(getActivity(),
					R.color.indicator_color));
			circlePageIndicator.setStrokeColor(ContextCompat.getColor(getActivity(),
					R.color.indicator_color));
		}

		if (!AppUtils.isNullOrEmpty(memberProfile.getYoutube())) {
			youtubeUrl = memberProfile.getYoutube();
			if (!youtubeUrl.startsWith("https://") && !youtubeUrl.startsWith("http://")){
				youtubeUrl = "http://" + youtubeUrl;
			}
		} else {
			rootView.findViewById(R.id.imgYoutube).setVisibility(View.GONE);
		}

		if (!AppUtils.isNullOrEmpty(memberProfile.getInstagram())) {
			instagramUrl = memberProfile.getInstagram();
			if (!instagramUrl.startsWith("https://") && !instagramUrl.startsWith("http://")){
				instagramUrl = "http://" + instagramUrl;
			}
		} else {
			rootView.findViewById(R.id.imgInstagram).setVisibility(View.GONE);
		}
		if (!AppUtils.isNullOrEmpty(memberProfile.getFacebook())) {
			facebookUrl = memberProfile.getFacebook();
			if (!facebookUrl.startsWith("https://") && !facebookUrl.startsWith("http://")){
				facebookUrl = "http://" + facebookUrl;
			}
		} else {
			rootView.findViewById(R.id.imgFacebook).setVisibility(View.GONE);
		}
		if (!AppUtils.isNullOrEmpty(memberProfile.getTwitter())) {
			twitterUrl = memberProfile.getTwitter();
			if (!twitterUrl.startsWith("https://") && !twitterUrl.startsWith("http://")){
				twitterUrl = "http://" + twitterUrl;
			}
		} else {
			rootView.findViewById(R.id.imgTwitter).setVisibility(View.GONE);
		}
		// If all four URL fields are still empty, the whole follow-me section is hidden.
		if(AppUtils.isNullOrEmpty(youtubeUrl)
				&& AppUtils.isNullOrEmpty(instagramUrl)
				&& AppUtils.isNullOrEmpty(facebookUrl)
				&& AppUtils.isNullOrEmpty(twitterUrl)){
			rootView.findViewById(R.id.llFolowMe).setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (artist != null) {
			getActivity().setTitle(artist.getName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PrefsHelper.getInstance(getActivity()).getPreferences();
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.photo_placeholder)
				.showImageForEmptyUri(R.drawable.photo_placeholder)
				.showImageOnFail(R.drawable.photo_placeholder).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passes false for attach because the fragment manager adds the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_aboutme_new, container, false);
		initViews();
		return rootView;
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()){
			case R.id.imgYoutube:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));
				break;
			case R.id.imgInstagram:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl));
				break;
			case R.id.imgFacebook:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
				break;
			case R.id.imgTwitter:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
				break;
		}
		if(intent != null) {
			startActivity(intent);
		}
	}
}
