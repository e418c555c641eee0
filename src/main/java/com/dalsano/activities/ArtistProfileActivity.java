/*
 * Fetches one artist's profile from the server and shows its first image and its about-me text.
 * onCreate binds the views with ButterKnife and then calls loadProfile. loadProfile reads the
 * artist id and language from shared preferences, posts a "user/getprofile" request through the
 * RequestManager singleton and keeps the returned id. onResponse and onError act only on callbacks
 * carrying that id. A status of 1 stores the first profile back into preferences as JSON and
 * renders it, and any other outcome shows the generic server-down alert.
 */
package com.dalsano.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appbeat.aletrevino.R;
import com.dalsano.model.Attachment;
import com.dalsano.model.MemberProfile;
import com.dalsano.model.ProfileListResponse;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.AppUtils;
import com.dalsano.util.PrefsHelper;
import com.dalsano.widgets.TextViewSemiBoldTwo;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistProfileActivity extends AppCompatActivity implements ResponseListener {


    /**
     * Static, so every instance of this screen shares one SharedPreferences reference; loadProfile
     * sets it and onResponse writes through it.
     */
    private static SharedPreferences prefs;
    @BindView(R.id.iv_artitsPro)
    ImageView ivArtitsPro;
    @BindView(R.id.txtArtistAboutMe)
    TextViewSemiBoldTwo txtArtistAboutMe;
    @BindView(R.id.ib_close)
    ImageView ibClose;
    private RequestManager requestManager;
    /**
     * Id returned by sendRequest. Both listener callbacks compare against it, so replies to other
     * requests sent through the shared RequestManager are ignored here.
     */
    private int requestId;

    @OnClick(R.id.ib_close)
    public void onClick() {

        onBackPressed();
    }

    /**
     * Only the first attachment is used. When the list is null or empty, or its URL is empty, no
     * image load starts and the image view keeps what it showed before, but the about-me text is
     * still set.
     */
    private void showProfile(MemberProfile memberProfile) {

        ArrayList<Attachment> lstAttachments = memberProfile.getImages();

        if (lstAttachments != null && lstAttachments.size() > 0) {
            Attachment attachment = lstAttachments.get(0);
            if (attachment != null && !AppUtils.isNullOrEmpty(attachment.getImageUrl())) {
                Glide.with(this)
                        .load(attachment.getImageUrl())
                        .into(ivArtitsPro);
            }
        }
        txtArtistAboutMe.setText(memberProfile.getAboutMe());
    }


    private void loadProfile() {
        // prefs is static and is assigned here, before the request is sent, because onResponse
        // writes through it later.
        prefs = PrefsHelper.getInstance(this).getPreferences();
        requestManager = RequestManager.getInstance();

        // An absent key reads as 0, and that 0 is sent as the user id unchanged.
        int userId = prefs.getInt("artist_user_id", 0);

        requestManager.setShowProgress(true);
        // Registered before sendRequest, so the reply for requestId is delivered to onResponse or
        // onError here.
        requestManager.addListener(this);
        HashMap<String, String> params = RequestBuilder.buildUserTypeParams(userId, 2,
                188, prefs.getString("language_param", "english"));
        requestId = requestManager.sendRequest(params, this, "ArtistProfileActivity", HttpMethod.POST, "user/getprofile");
        // Lets a long about-me text scroll inside its own view.
        txtArtistAboutMe.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onResponse(int id, String response) {
        Gson gson;
        ProfileListResponse listResponse;
        if (id == requestId) {
            try {
                gson = new Gson();
                listResponse = gson.fromJson(response, ProfileListResponse.class);
                if (listResponse.getStatus() == 1) {
                    // Only the first profile is shown. An empty list or an unparseable body throws
                    // inside the try and ends in the catch, which shows the same alert as a status
                    // other than 1.
                    MemberProfile memberProfile = listResponse.getProfiles().get(0);
                    String strProfile = new Gson().toJson(memberProfile);

                    // The profile is cached under "ArtistProfile" before it is rendered, so it is
                    // stored even if rendering then fails.
                    prefs.edit().putString("ArtistProfile", strProfile).apply();
                    showProfile(memberProfile);

                } else {
                    AppUtils.showAlertDialog(this, getString(R.string.error), getString(R.string.generic_server_down));
                }
            } catch (Exception e) {
                AppUtils.showAlertDialog(this, getString(R.string.error), getString(R.string.generic_server_down));
            }
        }
    }

    @Override
    public void onError(int id, String error) {
        if (id == requestId) {
            AppUtils.showAlertDialog(this, getString(R.string.error), getString(R.string.generic_server_down));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_artist_profile);
        ButterKnife.bind(this);

        loadProfile();


    }
}
