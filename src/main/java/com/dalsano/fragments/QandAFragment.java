/*
 * Shows the artist's name and picture above text, photo, video and mixed Q&A entries, and decides
 * from server-provided prices which entries can be opened. onCreateView binds the layout, reads
 * saved preferences and sends the Q&A settings request. onResponse tells replies apart by the id
 * each send returned. A successful, non-empty settings reply is cached in AppSettings and
 * preferences, and only then is the subscription status request sent. The fragment is registered
 * with RequestManager only from onStart to onStop. Tile clicks read qaSettings, which stays null
 * until a settings reply has been parsed.
 */
package com.dalsano.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.QandAMixActivity;
import com.dalsano.activities.QandAPhotoActivity;
import com.dalsano.activities.QandATextActivity;
import com.dalsano.activities.QandAVideoActivity;
import com.dalsano.model.LoginResponse;
import com.dalsano.model.MemberProfile;
import com.dalsano.model.QaSettings;
import com.dalsano.model.StatusResponse;
import com.dalsano.model.SubscriptionResponse;
import com.dalsano.network.RequestManager;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.PrefsHelper;
import com.dalsano.util.AppSettings;
import com.dalsano.util.AppUtils;
import com.dalsano.widgets.TextViewBoldTwo;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

public class QandAFragment extends Fragment implements ResponseListener {

    /**
     * Filled in by the generated binding inside ButterKnife.bind and nulled again by unbind, so
     * these fields are usable only between onCreateView and onDestroyView.
     */
    @BindView(R.id.iv_txt)
    ImageView ivTxt;
    @BindView(R.id.btn_addTxt)
    ImageButton btnAddTxt;
    @BindView(R.id.fl_text)
    FrameLayout flText;
    @BindView(R.id.txt_text)
    TextViewBoldTwo txtText;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.btn_addPhoto)
    ImageButton btnAddPhoto;
    @BindView(R.id.fl_photo)
    FrameLayout flPhoto;
    @BindView(R.id.txt_photo)
    TextViewBoldTwo txtPhoto;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.btn_addVideo)
    ImageButton btnAddVideo;
    @BindView(R.id.fl_video)
    FrameLayout flVideo;
    @BindView(R.id.txt_video)
    TextViewBoldTwo txtVideo;

    Unbinder unbinder;

    @BindView(R.id.iv_userProfile)
    RoundedImageView ivUserProfile;
    @BindView(R.id.txt_username)
    TextViewBoldTwo txtUsername;
    @BindView(R.id.ll_app)
    LinearLayout llApp;
    @BindView(R.id.btn_right)
    ImageButton btnRight;

    private MemberProfile artistProfile;
    private int userId;

    private SharedPreferences preferences = null;

    private StatusResponse subscriptionResponse;
    /**
     * Replaced by each subscription send; -3 is only its value before the first send.
     */
    private int subscriptionRequestId = -3;

    private RequestManager apiManager = null;

    /**
     * Holds the id returned by the latest settings send; onResponse compares incoming ids against
     * this and subscriptionRequestId to choose a parser.
     */
    private int qaRequestId = -1;
    /**
     * Parsed from the first element of a status-0 settings reply and null until then; onClick
     * reads its three prices.
     */
    private QaSettings qaSettings;
    private AppSettings localStore;

    /**
     * Gets the QuestionAndAnswer settings and modes
     */
    private void loadQaSettings() {
        // The progress indicator is switched on before sending. The language comes from the
        // "language_param" preference, or "english" when it is unset, and is sent with the fixed
        // 188 id.
        apiManager.setShowProgress(true);
        qaRequestId = apiManager.sendRequest(
                RequestBuilder.buildArtistLanguageParams(188, preferences.getString("language_param", "english")),
                getActivity(), "QandAFragment", HttpMethod.POST,
                "user/getqasettings");
    }

    /**
     * Gets the app's Subscription status
     *
     * @param userId The user's id
     * @param appId  The fixed id that is also sent with the Q&A settings request
     */
    private void loadSubscriptionStatus(String userId, String appId) {

        // Same progress handling as the settings request; the returned id routes the reply to the
        // subscription branch of onResponse.
        apiManager.setShowProgress(true);

        subscriptionRequestId = apiManager.sendRequest(
                RequestBuilder.buildUserArtistIdParams(userId, appId),
                getActivity(), "QandAFragment", HttpMethod.POST,
                "user/usersubscriptions");
    }

    @Override
    public void onResponse(int id, String response) {
        try {
            // A null or empty body is dropped before either branch runs, leaving cached settings
            // and subscription data unchanged.
            if (AppUtils.isNullOrEmpty(response))
                return;
            if (id == qaRequestId) {
                LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);
                // Only status 0 counts as success for settings; any other status leaves qaSettings
                // and the cache as they were.
                if (loginResponse != null && loginResponse.getStatus() == 0) {


                    if (!loginResponse.getData().isEmpty()) {

                        // The first data element is written back to JSON and read again as
                        // QaSettings, which converts it to that type and gives the exact string
                        // cached under "messageJson".
                        String modeListJsonString = new Gson().toJson(loginResponse.getData().get(0));
                        qaSettings = new Gson().fromJson(modeListJsonString, QaSettings.class);
                        localStore.save("messageJson", modeListJsonString);
                        // The text, video and photo product ids are cached as given, each under
                        // its own key.
                        localStore.save("textSkuList", loginResponse.getData().get(0).getTextProductId());
                        localStore.save("videoSkuList", loginResponse.getData().get(0).getVideoProductId());
                        localStore.save("photoSkuList", loginResponse.getData().get(0).getPhotoProductId());
                        // Subscriptions carry text messages only, so photo and video questions have no balance: each is bought.
                        localStore.putInt("photoMessage", 0);
                        localStore.putInt("videoMessage", 0);

                        // A missing saved user id gives 0, which is still sent.
                        userId = preferences.getInt("user_id", 0);
                        Log.d("QandAFragment", "getting data? " + userId + " 188");
                        // This is the only place the subscription request is sent, so it follows
                        // only a status-0 reply whose first element has just been cached.
                        loadSubscriptionStatus(String.valueOf(userId), String.valueOf(188));
                    }

                    // Each value gets its own edit and apply, so the three are committed
                    // separately.
                    preferences.edit().putInt("IsQa", loginResponse.getData().get(0).getIsQa()).apply();
                    preferences.edit().putString("QaType", loginResponse.getData().get(0).getQaType()).apply();
                    preferences.edit().putInt("QaName", loginResponse.getData().get(0).getQaName()).apply();

                    if (loginResponse.getData().size() > 0)
                        preferences.edit().putString("QaInfo", new Gson().toJson(loginResponse.getData().get(0), QaSettings.class)).apply();

                }
            } else if (id == subscriptionRequestId) {
                // The same body is parsed twice: as StatusResponse for its status and message, and
                // as SubscriptionResponse for its status and message.
                subscriptionResponse = new Gson().fromJson(response, StatusResponse.class);
                SubscriptionResponse subscriptionBundles = new Gson().fromJson(response, SubscriptionResponse.class);
                // With status 1, a "Success" message stores the whole raw response under
                // "subscriptiondata". Any other message stores null, which removes the key.
                if (subscriptionBundles.getStatus() == 1) {
                    // Logs the raw body before it is kept or discarded.
                    Log.d("QandAFragment", "app check " + response);
                    if (subscriptionBundles.getMessage().equalsIgnoreCase("Success")) {
                        preferences.edit().putString("subscriptiondata", response).apply();
                    } else
                        preferences.edit().putString("subscriptiondata", null).apply();
                } else {
                    // Any status other than 1 is read from the StatusResponse parse. Statuses 2, 3
                    // and 0 each show the server's message in an alert with an empty title, and
                    // any other value is only logged.
                    if (subscriptionResponse.getStatus() == 2) {
                        AppUtils.showAlertDialog(getActivity(), "", subscriptionResponse.getMessage());
                    } else if (subscriptionResponse.getStatus() == 3) {
                        AppUtils.showAlertDialog(getActivity(), "", subscriptionResponse.getMessage());
                    } else if (subscriptionResponse.getStatus() == 0) {
                        AppUtils.showAlertDialog(getActivity(), "", subscriptionResponse.getMessage());
                    } else
                        Log.d("QandAFragment", "Record is not found");
                }

            }
        } catch (Exception e) {
            // Any failure, such as malformed JSON or a null field, is printed and swallowed. Steps
            // that ran before the failing line keep their effect; for example, values already
            // saved to localStore stay saved.
            e.printStackTrace();
        }

    }

    @Override
    public void onError(int id, String message) {

    }

    /**
     * Text, photo and video open their screens only when the matching price string is non-empty
     * and parses to more than zero: "2.99" opens the screen, while "0" or "0.00" shows the
     * feature-disabled alert. The mixed entry opens without any check.
     */
    @OnClick({R.id.fl_text, R.id.fl_photo, R.id.fl_video, R.id.ll_app})
    public void onClick(View view) {
        try {
            Intent intent;
            switch (view.getId()) {

                case R.id.fl_text: {
                    if (!AppUtils.isNullOrEmpty(qaSettings.getTextPrice()) && Double.parseDouble(qaSettings.getTextPrice()) > 0) {
                        intent = new Intent(getActivity(), QandATextActivity.class);
                        startActivity(intent);
                    } else {
                        AppUtils.showAlertDialog(getContext(), "", getString(R.string.feature_disabled_msg));
                    }
                    break;
                }
                case R.id.fl_photo: {
                    if (!AppUtils.isNullOrEmpty(qaSettings.getPhotoPrice()) && Double.parseDouble(qaSettings.getPhotoPrice()) > 0) {
                        intent = new Intent(getActivity(), QandAPhotoActivity.class);
                        startActivity(intent);
                    } else {
                        AppUtils.showAlertDialog(getContext(), "", getString(R.string.feature_disabled_msg));
                    }
                    break;
                }
                case R.id.fl_video: {
                    if (!AppUtils.isNullOrEmpty(qaSettings.getVideoPrice()) && Double.parseDouble(qaSettings.getVideoPrice()) > 0) {
                        intent = new Intent(getActivity(), QandAVideoActivity.class);
                        startActivity(intent);
                    } else {
                        AppUtils.showAlertDialog(getContext(), "", getString(R.string.feature_disabled_msg));
                    }
                    break;
                }
                case R.id.ll_app: {
                    intent = new Intent(getActivity(), QandAMixActivity.class);
                    startActivity(intent);
                    break;
                }
            }
        } catch (Exception ex) {
            // A non-numeric price such as "free" throws NumberFormatException, and a tap before
            // qaSettings is set throws as well. Both end here in the generic server-down alert.
            AppUtils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.generic_server_down));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_qa, container, false);
        // Binding has to come before txtUsername and ivUserProfile are used below.
        unbinder = ButterKnife.bind(this, view);

        // Preferences and the request manager are set up before loadQaSettings, which reads the
        // first and sends through the second.
        preferences = PrefsHelper.getInstance(getActivity()).getPreferences();
        apiManager = RequestManager.getInstance();
        localStore = new AppSettings(getActivity());
        ((MainActivity) getActivity()).setTitleColor(getResources().getColor(R.color.actionbar_title));
        ((MainActivity) getActivity()).setTitleVisible(false);

        // The header is filled from the JSON saved under "ArtistProfile": its name goes to
        // txtUsername and its image URL is loaded by Glide into ivUserProfile.
        artistProfile = new Gson().fromJson(preferences.getString("ArtistProfile", ""), MemberProfile.class);
        txtUsername.setText(artistProfile.getName());
        Glide.with(getActivity()).load(artistProfile.getProfileImage()).into(ivUserProfile);

        // Runs on every view creation, so coming back to the fragment fetches the settings again.
        loadQaSettings();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView; unbinding the same binding twice throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with removeListener in onStop, so this fragment is registered with RequestManager
        // only while it is started.
        apiManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        apiManager.removeListener(this);
    }
}
