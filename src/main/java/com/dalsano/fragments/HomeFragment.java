/*
 * Shows a paged feed of posts in a ListView whose rows come from the shared static list
 * MainActivity.feedItems, which the adapter, this fragment and other screens all read and change
 * in place. Pages are requested from "user/postlist" through the singleton RequestManager, first
 * from onActivityCreated, then from the scroll listener as the user nears the end, and again from
 * page 1 on swipe-to-refresh. Every server reply arrives in onResponse or onError and is routed by
 * comparing its request id with the id stored when that kind of request was sent. Row actions
 * reported by PostListAdapter (like, flag, share, comment, playback) either change the shared item
 * at once and post the change, or start another activity. The fragment listens to RequestManager
 * only between onStart and onStop and passes its lifecycle to AdManager, whose finish and error
 * callbacks mark the post behind the ad as viewed in the badges map.
 */
package com.dalsano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.BoomVideoPlayActivity;
import com.dalsano.activities.DetailsActivity;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.SubscriptionActivity;
import com.dalsano.adapter.PostListAdapter;
import com.dalsano.logging.AppLogger;
import com.dalsano.model.ChatMessage;
import com.dalsano.model.MemberProfile;
import com.dalsano.model.MessageListResponse;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.AppUtils;
import com.dalsano.util.AwsConfig;
import com.dalsano.util.PrefsHelper;
import com.dalsano.views.CustomSwipeToRefresh;
import com.dalsano.views.MyCustomViewPager;
import com.boomvideosdk.ads.AdError;
import com.boomvideosdk.ads.AdManager;
import com.boomvideosdk.ads.AdEvent;
import com.boomvideosdk.ads.AdEventListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One object serves as the swipe, item-click, adapter-action, network-reply, pager and ad
 * listener, so all of these callbacks share the position and request-id fields below.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, PostListAdapter.PostActionListener, ResponseListener, MyCustomViewPager.PagerSwipeListener, AdEventListener {
    public static final String logTag = HomeFragment.class.getSimpleName();
    private View rootView;
    private PostListAdapter adapter;
    private MemberProfile artistProfile;
    /**
     * Set for the first load and for each refresh; the next non-empty page reply then clears
     * feedItems before appending, builds a new adapter, and resets the flag.
     */
    private boolean reloadPending = false;
    private RequestManager requestManager = null;
    private CustomSwipeToRefresh swipeRefresh;
    private View footerView;
    private ListView postList;
    /**
     * Each id stays -1 until its request is sent. onResponse and onError compare an incoming id
     * with these fields to pick the branch, and each new send overwrites the stored id.
     */
    private int postListRequestId = -1;
    private int likeRequestId = -1;
    private int flagRequestId = -1;
    private int shareSmsRequestId = -1;
    private int shareWhatsAppRequestId = -1;
    private int shareEmailRequestId = -1;
    private int shareFacebookRequestId = -1;
    private int shareTwitterRequestId = -1;
    private int unlockRequestId = -1;
    private SharedPreferences preferences = null;
    /**
     * Page number sent by the next fetchPosts call. onActivityCreated sets it to 1 on a fresh
     * start or restores it from saved state. It goes up by one after each non-empty page.
     */
    private int pageIndex = 2;
    /**
     * Cleared when a page reply has no messages; the scroll listener stops loading until onRefresh
     * or a fresh start sets it again.
     */
    private boolean hasMorePages = true;
    /**
     * True from a scroll-triggered page request until that request ends, so idle scroll events
     * don't start a second one.
     */
    private boolean loadingMore = false;
    private boolean pendingShare = false;
    /**
     * Channel code chosen by the share handler that runs and sent in the "user/share" parameters.
     */
    private int shareType;
    private boolean facebookShareClicked = false;
    private boolean likeInProgress = false;
    private boolean flagInProgress = false;
    /**
     * Kept so a successful flag reply in onResponse can dismiss the confirmation dialog.
     */
    private AlertDialog flagDialog;
    /**
     * Number of promo rows inserted by the latest insertPromoItems pass; removePromoItems uses it
     * as a stop count.
     */
    private int promoCount = 0;
    /**
     * Indexes into feedItems for the row each pending action refers to; reply handlers read them
     * later. Promo rows live in the same list, so they count toward these indexes.
     */
    protected int likePosition, flagPosition, sharePosition, unlockPosition;
    /**
     * Receives results from onActivityResult and passes them to the ShareDialog callback
     * registered in onCreate.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Row whose ad is being shown; the ad callbacks mark this post as viewed.
     */
    private int pendingVideoPosition;
    /**
     * Built in onShareClick and read later by the email, Facebook and Twitter handlers; it keeps
     * its earlier value (null at first) if building fails.
     */
    private String shareUrl;
    /**
     * ButterKnife binding created in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Hidden by setupViews when a no-ads subscription is active; tapping it opens
     * SubscriptionActivity through onClick.
     */
    @BindView(R.id.btn_adsFree)
    Button btnAdsFree;

    /**
     * Sends a page request for pageIndex with the user id, profile id and language from
     * preferences (ids default to 0). The id is stored so onResponse can tell the page reply apart
     * from like, flag and share replies. The flag only controls RequestManager's progress display;
     * refresh and scroll loads pass false because they show their own spinners.
     */
    private void fetchPosts(boolean isShowProgressBar) {
        requestManager.setShowProgress(isShowProgressBar);
        postListRequestId = requestManager.sendRequest(RequestBuilder
                        .buildExclusiveFeedParams(188, preferences.getInt("user_id",0),
                                preferences.getInt("profile_id",0), "2",
                                pageIndex, 3, preferences.getString("language_param", "english")),
                getActivity(), logTag, HttpMethod.POST, "user/postlist");
    }

    /**
     * Runs from onCreateView after ButterKnife.bind, because it reads btnAdsFree. It casts the
     * host to MainActivity, so the fragment must be hosted there.
     */
    private void setupViews() {
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        postList.setOnItemClickListener(this);
        postList.setOnScrollListener(scrollListener);
        ((MainActivity) getActivity()).setTitleColor(getResources().getColor(R.color.actionbar_title));
        ((MainActivity) getActivity()).setTitleVisible(false);


        // On the first onCreateView promoCount is still 0, so removePromoItems only takes effect
        // when the view is rebuilt after promo rows were inserted.
        if (preferences.getBoolean("isNoAdsSubsActive", false)) {
            btnAdsFree.setVisibility(View.GONE);
            /*remove ad view*/
            removePromoItems();
        }
    }

    /**
     * Skipped entirely while "isSubscription" is set. promoCount restarts at 0, so it counts only
     * this pass's inserts.
     */
    private void insertPromoItems() {
        if (!preferences.getBoolean("isSubscription", false)) {
            promoCount = 0;
            int count = 2;
            // Walks the list as it grows. At indexes 2, 8, 14 and so on, a new promo message is
            // inserted in front of the item there unless that item reports getIsPromo() == 1.
            // Example with 10 posts: insert at 2 (size 11), then index 8 holds a post, so insert
            // again (size 12); the next target, 14, is past the end. That gives promo rows at 2
            // and 8 with five posts between them.
            for (int i = 0; i < MainActivity.feedItems.size(); i++) {
                if (i == count) {
                    if ((MainActivity.feedItems.get(i).getIsPromo() == 0)) {
                        /*Inject promo items*/
                        ChatMessage msg = new ChatMessage();
                        msg.setPromo(true);
                        MainActivity.feedItems.add(count, msg);
                        promoCount++;
                    }
                    count += 6;
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Acts only when this fragment inserted promos and AppUtils.hasNoAds allows it. It removes
     * items that report getIsPromo() == 1 and stops once promoCount removals are done. promoCount
     * ends at 0 in either case.
     */
    private void removePromoItems() {
        if (promoCount > 0 && AppUtils.hasNoAds(preferences)) {
            for (int i = 0; i < MainActivity.feedItems.size(); i++) {
                if (MainActivity.feedItems.get(i).getIsPromo() == 1) {
                    MainActivity.feedItems.remove(i);
                    promoCount--;
                    if (promoCount == 0) {
                        break;
                    }
                }
            }
            promoCount = 0;
        }
    }


    /**
     * Prepares shared services and the Facebook share dialog once per fragment instance. The SDK
     * is initialized before CallbackManager and ShareDialog are created, because the share dialog
     * needs it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PrefsHelper.getInstance(getActivity()).getPreferences();
        requestManager = RequestManager.getInstance();
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // Facebook share results reach this callback through callbackManager in onActivityResult,
        // so the share is recorded on the server only after Facebook reports success, not when the
        // button is tapped.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Records the share only when the result carries a post id, using sharePosition as
                // set by the last onShareClick.
                if (!AppUtils.isNullOrEmpty(result.getPostId())) {
                    shareType = 3;
                    if (preferences.getBoolean("isLogin", false) &&
                            preferences.getInt("profile_id", 0) != 0) {
                        requestManager.setShowProgress(true);
                        shareFacebookRequestId = requestManager.sendRequest(RequestBuilder
                                        .buildActivityTypeParams(MainActivity.feedItems.get(sharePosition).getPostId(),
                                                188, preferences.getInt("profile_id",0),
                                                shareType, 3, preferences.getString("language_param", "english")),
                                getActivity(), logTag, HttpMethod.POST, "user/share");
                    } else {
                        ((MainActivity) getActivity()).openProfileSplash();
                        MenuFragment.updateMenuState(false, true);
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            // Facebook share errors are only shown as a toast; nothing is sent to the server.
            @Override
            public void onError(FacebookException error) {
                AppUtils.showToast(getActivity(), error.getMessage());
            }
        });
    }

    /**
     * Inflates the view and finds the list and footer; the adapter is attached later in
     * onActivityCreated.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        postList = rootView.findViewById(R.id.lstPostList);
        footerView = inflater.inflate(R.layout.footer_load_more, null);
        // The footer is added before any adapter is set, which older ListView versions require.
        // Passing false makes it unselectable, so onItemClick never gets its position.
        postList.addFooterView(footerView, null, false);
        footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
        // Views are bound before setupViews, which needs btnAdsFree.
        unbinder = ButterKnife.bind(this, rootView);
        setupViews();
        return rootView;
    }


    /**
     * Loads the artist profile, sets up the adapter and starts the first page. It expects
     * "ArtistProfile" to hold a MemberProfile in JSON form, because the parsed name is used for
     * the title right away.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        artistProfile = new Gson().fromJson(
                preferences.getString("ArtistProfile", ""),
                MemberProfile.class);
        getActivity().setTitle(artistProfile.getName());
        // After recreation only the page number is restored; feedItems survives because it is
        // static.
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt("page_index");
        }

        // The adapter wraps the shared list itself, so list changes appear after
        // notifyDataSetChanged with no copying.
        adapter = new PostListAdapter(getActivity(),
                MainActivity.feedItems, artistProfile, this, MainActivity.getBadges(),this);
        postList.setAdapter(adapter);

        // On a fresh start, page 1 is requested with the progress display, and reloadPending makes
        // its reply replace whatever feedItems holds.
        if (savedInstanceState == null) {
            pageIndex = 1;
            hasMorePages = true;
            reloadPending = true;
            fetchPosts(true);
            rootView.findViewById(R.id.txtNodatafound).setVisibility(View.GONE);
            // Reads the saved product ids. An item counts as purchased when its productId contains
            // any saved id as a substring; for example "video_7_hd" matches "video_7". If nothing
            // is saved, every item is reset to not purchased. When the list is non-empty, items
            // without a match keep their previous flag.
            ArrayList<String> purchasedVedioList = new Gson().fromJson(preferences.getString("purchasedList", ""), new TypeToken<List<String>>() {
            }.getType());
            // Items already in the shared list are shown at once while the page 1 request runs; an
            // empty list shows the no-data text until the reply arrives.
            if (MainActivity.feedItems.size() > 0) {
                for (int j = 0; j < MainActivity.feedItems.size(); j++) {
                    if (purchasedVedioList != null && !purchasedVedioList.isEmpty()) {
                        for (int k = 0; k < purchasedVedioList.size(); k++) {
                            if (MainActivity.feedItems.get(j).getProductId().contains(purchasedVedioList.get(k))) {
                                MainActivity.feedItems.get(j).setIsPurchased(1);
                            }
                        }
                    } else {
                        MainActivity.feedItems.get(j).setIsPurchased(0);
                    }
                }

                swipeRefresh.setVisibility(View.VISIBLE);
                postList.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.txtNodatafound).setVisibility(View.GONE);

                adapter = new PostListAdapter(getActivity(), MainActivity.feedItems,
                        artistProfile, this, MainActivity.getBadges(),this);
                postList.setAdapter(adapter);
            } else {
                postList.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.GONE);
                rootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.txtNodatafound)).setText(getString(R.string.no_data_found));
            }
        }
        /*set promo items*/
        insertPromoItems();
    }

    /**
     * The fragment can outlive its view, so the view bindings are released here instead of in
     * onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * AdManager gets the destroy call while the activity is still reachable, before the fragment
     * tears down.
     */
    @Override
    public void onDestroy() {
        AppLogger.debug(logTag, "onDestroy called");
        AdManager.getInstance().onDestroy(getActivity());
        super.onDestroy();
    }

    /**
     * Registers for network replies and ad events only while started. onStop removes the network
     * listener, so replies that arrive while stopped do not reach this fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        requestManager.addListener(this);
        AdManager.getInstance().setListener(this);
        AdManager.getInstance().onStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        requestManager.removeListener(this);
        AdManager.getInstance().onStop(getActivity());
    }

    /**
     * Passes the pause to AdManager so ad playback follows the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance().onPause(getActivity());
    }

    /**
     * Passes the resume to AdManager, matching onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().onResume(getActivity());
    }



    /**
     * Puts the post id into the shared badges map with true, but only the first time, and
     * refreshes the rows. Any exception, such as a position past the end of feedItems, is printed
     * and ignored.
     */
    private void markPostViewed(int position) {
        try {
            ChatMessage model = MainActivity.feedItems.get(position);
            if (MainActivity.getBadges().get(model.getPostId()) == null) {
                MainActivity.getBadges().put(model.getPostId(), true);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the page number that onActivityCreated reads back when the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_index", pageIndex);
    }

    /**
     * Restarts paging at page 1 with reloadPending set, so the reply replaces the list.
     */
    @Override
    public void onRefresh() {
        reloadPending = true;
        pageIndex = 1;
        hasMorePages = true;
        // The footer is removed when an empty page follows earlier items; it is added back so
        // paging shows its spinner again.
        if (postList.getFooterViewsCount() == 0) {
            postList.addFooterView(footerView, null, false);
        }
        // Disabled until the refresh's page request ends.
        postList.setEnabled(false);
        // No RequestManager progress here, since the swipe spinner already shows; onResponse stops
        // it.
        fetchPosts(false);
    }

    /**
     * Opens the post's details for a logged-in user and otherwise offers the login screen. Logged
     * in means "isLogin" is true and "profile_id" is non-zero, the same test used for like, flag
     * and share.
     */
    @Override
    public void onCommentClick(int position) {
        //Check login status
        if (preferences.getBoolean("isLogin", false) &&
                preferences.getInt("profile_id", 0) != 0) {
            Intent commentsIntent = new Intent(getActivity(), DetailsActivity.class);
            ChatMessage model = MainActivity.feedItems.get(position);
            // Asks the details screen to blur only for post type 2 with an access type other than
            // 1, no subscription, and a post not yet in the badges map, so a viewed post opens
            // unblurred.
            if (model.getPostType() == 2) {
                if (model.getAccessType() != 1 && !preferences.getBoolean("isSubscription", false)) {
                    if (!MainActivity.getBadges().containsKey(model.getPostId())) {
                        commentsIntent.putExtra("kIsBlurImage",
                                true);
                    }
                }
            }
            commentsIntent.putExtra("position", position);
            commentsIntent.putExtra("from","HOME");
            commentsIntent.putExtra("data", MainActivity.feedItems.get(position));
            // The result comes back with request code 105, the code that onActivityResult checks
            // before it refreshes the list and scrolls to the returned position.
            this.getActivity().startActivityForResult(commentsIntent, 105);
        } else {
            AppUtils.showLoginRequiredDialog(this.getActivity(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            //Open login screen
                            ((MainActivity) getActivity()).openProfileSplash();
                        }
                    });
        }
    }

    /**
     * Toggles the like on the shared item before the server answers, then sends the change.
     * Example: likeId 42 and count 5 become likeId 0 and count 4, and 42 is sent as
     * previousLikeId; liking sends previousLikeId 0 and sets likeId to 1 locally.
     */
    @Override
    public void onLikeClick(int position, TextView lblLike) {
        //Check login status
        if (preferences.getBoolean("isLogin", false) &&
                preferences.getInt("profile_id", 0) != 0) {
            // Only one like request may be in flight. The flag is cleared in onResponse for
            // likeRequestId and in onError.
            if (likeInProgress) return; //One request at a time
            likeInProgress = true;
            likePosition = position;
            int previousLikeId = 0;
            // Guards the lookups below against an empty shared list.
            if (MainActivity.feedItems.size() > 0) {
                Log.e(logTag, "called when clicked======>> 2");
                if (MainActivity.feedItems.get(likePosition).getLikeId() > 0) {
                    Log.e(logTag, "called when clicked======>> 3");
                    previousLikeId = MainActivity.feedItems.get(likePosition).getLikeId();
                    MainActivity.feedItems.get(likePosition).setLikeId(0);
                    // The count never drops below zero; the icon changes only when a decrement
                    // happens.
                    if (MainActivity.feedItems.get(likePosition).getLikeCount() > 0) {
                        MainActivity.feedItems.get(likePosition).setLikeCount(MainActivity.feedItems.get(likePosition).getLikeCount() - 1);
                        lblLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_normal, 0, 0, 0);
                    }
                } else {
                    Log.e(logTag, "called when clicked======>> 4");
                    MainActivity.feedItems.get(likePosition).setLikeId(1);
                    MainActivity.feedItems.get(likePosition).setLikeCount(MainActivity.feedItems.get(likePosition).getLikeCount() + 1);
                    lblLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_pressed, 0, 0, 0);
                }
            }
            // No progress display, so the row stays usable while the like request runs.
            requestManager.setShowProgress(false);
            likeRequestId = requestManager.sendRequest(RequestBuilder
                            .buildActivityParams(MainActivity.feedItems.get(position).getPostId(),
                                    188, preferences.getInt("profile_id",0),
                                    1,1, MainActivity.feedItems.get(position).getPostId(),
                                    "", previousLikeId, 3,
                                    preferences.getString("language_param", "english")),
                    getActivity(), logTag, HttpMethod.POST, "user/likepost");
        } else {
            AppUtils.showLoginRequiredDialog(this.getActivity(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            //Open login screen
                            ((MainActivity) getActivity()).openProfileSplash();
                            MenuFragment.updateMenuState(false,true);
                        }
                    });
        }
    }

    /**
     * Shows a dialog with five share channels plus Cancel for the post at position, which is
     * stored in sharePosition for the share callbacks and replies.
     */
    @Override
    public void onShareClick(int position) {
        sharePosition = position;

        final Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_Dialog);
        dialog.setContentView(R.layout.dialog_share);
        Button facebookShareButton = dialog.findViewById(R.id.btnShareFacebook);
        Button twitterShareButton = dialog.findViewById(R.id.btnShareTwitter);
        Button smsShareButton = dialog.findViewById(R.id.btnShareSms);
        Button whatsAppShareButton = dialog.findViewById(R.id.btnShareWhatsApp);
        Button emailShareButton = dialog.findViewById(R.id.btnShareEmail);
        Button cancelButton = dialog.findViewById(R.id.btnCancel);

        // Fills AwsConfig's format with the post id, the URL-encoded app name, the URL scheme
        // string and the package name. Java always supports UTF-8, so the catch is not reached in
        // practice.
        try {
            shareUrl = String.format(Locale.getDefault(), AwsConfig.getShareUrlFormat(),
                    MainActivity.feedItems.get(sharePosition).getPostId(), URLEncoder.encode(getString(R.string.app_name), "UTF-8"),
                    getString(R.string.url_scheme), getActivity().getApplicationContext().getPackageName());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Built once per dialog and declared final so the button listeners below can capture it.
        final String shareMessage = "Please view " + getString(R.string.app_name) + " post or download app from below link \n "
                + shareUrl;

        AppLogger.debug(logTag, "mShareUrl :: " + shareUrl);

        // Uses the stored user name, which is empty if none was saved.
        final String emailSubject = preferences.getString("user_name", "") + " thought you will find this interesting";

        // The share is recorded first, if the user is logged in; the SMS composer opens 1.5
        // seconds later on the main thread.
        smsShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                shareType = 8;
                try {
                    if (preferences.
                            getBoolean("isLogin", false) &&
                            preferences.getInt("profile_id", 0) != 0) {
                        requestManager.setShowProgress(true);
                        shareSmsRequestId = requestManager.sendRequest(RequestBuilder.
                                        buildActivityTypeParams(MainActivity.feedItems.get(sharePosition).getPostId(),
                                                188, preferences.getInt("profile_id",0),
                                                shareType, 3, preferences.getString("language_param", "english")),
                                getActivity(), logTag, HttpMethod.POST, "user/share");
                    } else {
                        ((MainActivity) getActivity()).openProfileSplash();
                        MenuFragment.updateMenuState(false,true);
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Telephony.Sms.getDefaultSmsPackage exists only from KitKat, so
                                // older devices use the legacy mms-sms view intent instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity());
                                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                    // With no default SMS app the intent stays unbound, so any app
                                    // that accepts plain text can take it.
                                    if (defaultSmsPackageName != null) {
                                        sendIntent.setPackage(defaultSmsPackageName);
                                    }
                                    sendIntent.putExtra("exit_on_sent", true);
                                    startActivity(sendIntent);
                                } else {
                                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                    sendIntent.setType("vnd.android-dir/mms-sms");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                    sendIntent.putExtra("exit_on_sent", true);
                                    startActivity(sendIntent);
                                }
                            } catch (Exception e) {
                                // No SMS app, or the screen was left during the delay.
                                e.printStackTrace();
                                // The delayed task can run after the fragment is detached, and
                                // getActivity and getResources need it attached.
                                if (isAdded()) {
                                    AppUtils.showAlertDialog(getActivity(), null, getResources().getString(R.string
                                            .share_sms_not_supported));
                                }
                            }
                        }
                    }, 1500);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showAlertDialog(getActivity(), null, getResources().getString(R.string
                            .share_sms_not_supported));
                }
            }
        });

        // Opens WhatsApp directly and then records the share; if WhatsApp is not installed, only
        // an alert is shown and no request is sent.
        whatsAppShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                boolean isAppInstalled = AppUtils.isPackageInstalled("com.whatsapp", getActivity());
                if (isAppInstalled) {
                    shareType = 7;
                    Intent whatsApp = new Intent();
                    whatsApp.setPackage("com.whatsapp");
                    whatsApp.setAction(Intent.ACTION_SEND);
                    whatsApp.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    whatsApp.setType("text/plain");
                    startActivity(whatsApp);
                    if (preferences.
                            getBoolean("isLogin", false) &&
                            preferences.getInt("profile_id", 0) != 0) {
                        requestManager.setShowProgress(true);
                        shareWhatsAppRequestId = requestManager.sendRequest(RequestBuilder
                                        .buildActivityTypeParams(MainActivity.feedItems.get(sharePosition).getPostId(),
                                                188, preferences.getInt("profile_id",0),
                                                shareType, 3, preferences.getString("language_param", "english")),
                                getActivity(), logTag, HttpMethod.POST, "user/share");
                    } else {
                        ((MainActivity) getActivity()).openProfileSplash();
                        MenuFragment.updateMenuState(false, true);
                    }
                } else {
                    AppUtils.showAlertDialog(getActivity(), null, getResources().getString(R.string
                            .whatsapp_not_installed));
                }
            }
        });

        // Sends an HTML link body, which Html.fromHtml turns into styled text, through a chooser,
        // then records the share if the user is logged in.
        emailShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareType = 6;
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                String emailBody = "<a href=" + shareUrl + "><b> " + getString(R.string.click_here)
                        + " </b></a> " + getString(R.string.to_view) + " " + getString(R.string.app_name)
                        + " " + getString(R.string.share_email_content);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                if (preferences.
                        getBoolean("isLogin", false) &&
                        preferences.getInt("profile_id", 0) != 0) {
                    requestManager.setShowProgress(true);
                    shareEmailRequestId = requestManager.sendRequest(RequestBuilder
                                    .buildActivityTypeParams(MainActivity.feedItems.get(sharePosition).getPostId(),
                                            188, preferences.getInt("profile_id",0),
                                            shareType, 3, preferences.getString("language_param", "english")),
                            getActivity(), logTag, HttpMethod.POST, "user/share");
                } else {
                    ((MainActivity) getActivity()).openProfileSplash();
                    MenuFragment.updateMenuState(false,true);
                }
            }
        });

        // No server request here: the share is recorded in the ShareDialog callback from onCreate
        // once Facebook reports success. If the dialog cannot show link content, the tap only
        // dismisses the picker.
        facebookShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookShareClicked = true;
                dialog.dismiss();
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    AppLogger.debug(logTag, "mShareUrl :: " + shareUrl);
                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(shareUrl))
                            .build();
                    shareDialog.show(shareLinkContent);
                }
            }
        });

        // Records the share, then builds the tweet composer with the text and shareUrl.
        twitterShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                TweetComposer.Builder builder = null;
                try {
                    shareType = 4;
                    if (preferences.
                            getBoolean("isLogin", false) &&
                            preferences.getInt("profile_id", 0) != 0) {
                        requestManager.setShowProgress(true);
                        shareTwitterRequestId = requestManager.sendRequest(RequestBuilder
                                        .buildActivityTypeParams(MainActivity.feedItems.get(sharePosition).getPostId(),
                                                188, preferences.getInt("profile_id",0),
                                                shareType, 3, preferences.getString("language_param", "english")),
                                getActivity(), logTag, HttpMethod.POST, "user/share");
                    } else {
                        ((MainActivity) getActivity()).openProfileSplash();
                        MenuFragment.updateMenuState(false,true);
                    }
                    String tweetText = "Please view " + getString(R.string.app_name) + " post or download app from below link\n";
                    builder = new TweetComposer.Builder(getActivity()).text(tweetText)
                            .url(new URL(shareUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // builder stays null when building throws, for example when shareUrl is not a
                // valid URL, and then no composer is shown.
                if (builder != null) {
                    builder.show();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Routes each reply by request id. The whole body runs inside one try so that a parse error or
     * an out-of-range position is printed and never crashes the screen.
     */
    @Override
    public void onResponse(int requestId, String response) {
        try {
            if (requestId == postListRequestId) {
                if (!AppUtils.isNullOrEmpty(response)) {
                    // A refresh reply replaces the list, so old items are cleared before anything
                    // is appended and the swipe spinner stops.
                    if(swipeRefresh.isRefreshing()) {
                        MainActivity.feedItems.clear();
                        swipeRefresh.setRefreshing(false);
                    }
                    // Re-enables the list that onRefresh disabled.
                    postList.setEnabled(true);
                    MessageListResponse postListResponse = new Gson()
                            .fromJson(response, MessageListResponse.class);
                    if (postListResponse != null) {
                        if (postListResponse.getMessages().size() > 0) {
                            // A reload, or a page after paging had stopped, replaces the list
                            // instead of appending to it.
                            if (!hasMorePages || reloadPending) {
                                MainActivity.feedItems.clear();
                            }
                            // Applies the same purchased-marking rule as onActivityCreated, but
                            // only to the new page's messages.
                            ArrayList<String> purchasedVedioList = new Gson().fromJson(preferences.getString("purchasedList", ""), new TypeToken<List<String>>() {
                            }.getType());
                            for (int j = 0; j < postListResponse.getMessages().size(); j++) {
                                if (purchasedVedioList != null && !purchasedVedioList.isEmpty()) {
                                    for (int k = 0; k < purchasedVedioList.size(); k++) {
                                        if (postListResponse.getMessages().get(j).getProductId().contains(purchasedVedioList.get(k))) {
                                            postListResponse.getMessages().get(j).setIsPurchased(1);
                                        }
                                    }
                                } else {
                                    postListResponse.getMessages().get(j).setIsPurchased(0);
                                }
                            }
                            MainActivity.feedItems.addAll(postListResponse.getMessages());
                            postList.setVisibility(View.VISIBLE);
                            swipeRefresh.setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.txtNodatafound).setVisibility(View.GONE);
                            // Example: the first load requests page 1 and leaves pageIndex at 2;
                            // the next scroll load requests 2 and leaves 3.
                            pageIndex++;
                            loadingMore = false;
                            footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
                            // A reload gets a fresh adapter; plain appends only notify the
                            // existing one.
                            if (reloadPending) {
                                reloadPending = false;
                                adapter = new PostListAdapter(getActivity(),
                                        MainActivity.feedItems, artistProfile, this, MainActivity.getBadges(),this);
                                postList.setAdapter(adapter);
                            } else {
                                if(adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            /*set promo ad items*/
                            insertPromoItems();
                        } else if (MainActivity.feedItems.isEmpty()) {
                            loadingMore = false;
                            hasMorePages = false;
                            postList.setVisibility(View.GONE);
                            swipeRefresh.setVisibility(View.GONE);
                            rootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                            ((TextView) rootView.findViewById(R.id.txtNodatafound)).setText(getString(R.string.no_data_found));
                        } else {
                            hasMorePages = false;
                            if (postList.getFooterViewsCount() != 0 && footerView != null) {
                                postList.removeFooterView(footerView);
                            }
                        }
                    }
                } else {
                    // An empty response body still ends the pending page request.
                    endPageRequest();
                }
            } else if (requestId == likeRequestId) {
                // The pending-like lock is released whatever the reply says; the optimistic change
                // made in onLikeClick stays as it is.
                likeInProgress = false;
                if (AppUtils.isNullOrEmpty(response)) return;
                ChatMessage model = MainActivity.feedItems.get(likePosition);
                adapter.notifyDataSetChanged();
            } else if (requestId == flagRequestId) {
                // flagInProgress is cleared only once a non-empty reply arrives. The server's flag
                // id then replaces the local placeholder when the status is 1.
                if (AppUtils.isNullOrEmpty(response)) return;
                flagInProgress = false;
                MessageListResponse activityResp = new Gson()
                        .fromJson(response, MessageListResponse.class);
                if (activityResp == null || activityResp.getStatus() != 1) return;
                flagDialog.dismiss();
                MainActivity.feedItems.get(flagPosition).setFlagId(activityResp.getMessages().get(0).getFlagId());
                if (adapter == null) return;
                adapter.notifyDataSetChanged();
            } else if (requestId == shareFacebookRequestId || requestId == shareTwitterRequestId ||
                    requestId == shareEmailRequestId || requestId == shareSmsRequestId ||
                    requestId == shareWhatsAppRequestId) {
                ChatMessage model = MainActivity.feedItems.get(sharePosition);
                AppUtils.handleCountResponse(adapter,model,response);
            } else if (requestId == unlockRequestId) {
                if (AppUtils.isNullOrEmpty(response)) return;
                MessageListResponse activityResp = new Gson()
                        .fromJson(response, MessageListResponse.class);
                if (activityResp == null || activityResp.getStatus() != 1) return;
                MainActivity.feedItems.get(unlockPosition).setIsPurchased(1);
                if (adapter == null) return;
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a page request that brought no page: the list, the refresh spinner and paging work again.
     */
    private void endPageRequest() {
        // Resets both the swipe and the scroll paging state, since either of them may have sent
        // the page request.
        swipeRefresh.setRefreshing(false);
        postList.setEnabled(true);
        loadingMore = false;
        footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
    }

    /**
     * Ends a failed page request and shows the error for any request this fragment sent; other ids
     * get no dialog.
     */
    @Override
    public void onError(int requestId, String errorMessage) {
        if (requestId == postListRequestId) {
            endPageRequest();
        }
        if (requestId == postListRequestId || requestId == likeRequestId ||
                requestId == flagRequestId || requestId == shareFacebookRequestId ||
                requestId == shareTwitterRequestId || requestId == unlockRequestId ||
                requestId == shareEmailRequestId || requestId == shareSmsRequestId ||
                requestId == shareWhatsAppRequestId) {
            AppUtils.showAlertDialog(getActivity(), getString(R.string.error), errorMessage);
        }
        // Both locks are released on any error, whichever request it belongs to.
        likeInProgress = false;
        flagInProgress = false;
    }

    /**
     * onScroll only stores positions, and the load check runs when scrolling comes to rest, so at
     * most one check happens per gesture.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Latest values reported by onScroll; they count every ListView row, including promo rows
        // and the footer.
        private int totalItemCount, visibleItemCount, firstVisibleItem;

        private void checkLoadMore(int scrollState) {
            // visibleItemCount stays 0 until the list has laid out rows, so no page is requested
            // before that.
            if (visibleItemCount > 0 && scrollState == SCROLL_STATE_IDLE && !loadingMore) {
                AppLogger.debug(logTag, "currentFirstVisibleItem: " + firstVisibleItem);
                // Loads the next page once the last visible row is within two rows of the end. For
                // example, with total 20, first 15 and visible 4, 15 + 4 = 19 > 18 triggers it.
                // totalItemCount comes from the ListView, so it includes the footer row.
                // loadingMore blocks a second request until the page request ends.
                if (firstVisibleItem + visibleItemCount > (totalItemCount - 2) && hasMorePages) {
                    // Set before the request so repeated idle events don't start a second request
                    // before this one ends.
                    loadingMore = true;
                    footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.VISIBLE);
                    fetchPosts(false);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            checkLoadMore(scrollState);
        }
    };

    /**
     * Promo rows open their promo URL with ACTION_VIEW. For other rows, a paid post (access type
     * 1) that is still locked and not covered by a subscription only has its position stored in
     * unlockPosition.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards the lookups against an empty shared list.
        if (MainActivity.feedItems.size() > 0) {
            if (MainActivity.feedItems.get(position).getIsPromo()==1) {
                if (!AppUtils.isNullOrEmpty(MainActivity.feedItems.get(position).getPromoUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.feedItems.get(position).getPromoUrl()));
                    startActivity(intent);
                }
            }
            else {
                if (MainActivity.feedItems.get(position).getAccessType() == 1 && MainActivity.feedItems.get(position).getUnlockStatus() == 0
                        && !preferences.getBoolean("isSubscription", false)) {
                    unlockPosition = position;
                }
            }
        }
    }

    /**
     * Only RESULT_OK results are handled. Code 105 comes from the details screen opened in
     * onCommentClick; any other code goes to the Facebook callbackManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 105) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // -1 means the details screen returned no position, so the list stays where it is.
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    postList.setSelection(position);
                }
            } else {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Stores the position for unlock handling when the row is not a promo and the user has no
     * subscription.
     */
    @Override
    public void onQuestionClick(int position) {
        if (MainActivity.feedItems.size() > 0 && MainActivity.feedItems.get(position).getIsPromo()
                !=1&& !preferences.getBoolean("isSubscription", false)) {
            unlockPosition = position;
        }
    }

    @Override
    public void onImageClick(int position) {
        preferences.getString("noAdsSubsProductID", "");
    }

    /**
     * Shows the post's options dialog; choice 0 starts flagging, and other choices do nothing
     * here.
     */
    @Override
    public void onSubscribeClick(final int position) {
        final ChatMessage chatMessage = MainActivity.feedItems.get(position);
        AppUtils.showPostOptionsDialog(getActivity(), chatMessage,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                //Flag option
                                flagPost(position);
                                break;
                        }
                    }
                });
    }

    /**
     * Remembers the row and shows an ad. When the ad finishes or fails, the post enters the badges
     * map, which onCommentClick checks before asking for a blurred image.
     */
    @Override
    public void onBlurImageClick(int position) {
        pendingVideoPosition = position;
        AdManager.getInstance().showAd();
    }

    /**
     * Bound by ButterKnife to btnAdsFree.
     */
    @OnClick(R.id.btn_adsFree)
    public void onClick() {
        startActivity(new Intent(getActivity(), SubscriptionActivity.class));
    }

    /**
     * Plays the post's video and shows the processing alert when the chosen URL is empty. Ads are
     * requested for access type 0 unless AppUtils.hasNoAds says otherwise.
     */
    @Override
    public void onUnlockClick(int position) {
        ChatMessage element = MainActivity.feedItems.get(position);
        String videoUrl = element.getVideoUrl();
        // "video quality" defaults to true, which picks the HD URL to check and play.
        if (preferences.getBoolean("video quality", true)) {
            videoUrl = element.getHdVideoUrl();
        }
        if (AppUtils.isNullOrEmpty(videoUrl)) {
            AppUtils.showAlertDialog(getActivity(), "", getString(R.string.video_is_processing));
            return;
        }
        Intent intent = new Intent(getActivity(), BoomVideoPlayActivity.class);
        intent.putExtra("VIDEO_URL", videoUrl);
        if (MainActivity.feedItems.get(position).getAccessType() == 0 && !AppUtils.hasNoAds(preferences)) {
            intent.putExtra("isShowAds", true);
        }
        startActivity(intent);
    }

    /**
     * Same as onUnlockClick, but always with the standard video URL.
     */
    @Override
    public void onVideoClick(int position) {
        if (!AppUtils.isNullOrEmpty(MainActivity.feedItems.get(position).getVideoUrl())) {
            Intent intent = new Intent(getActivity(), BoomVideoPlayActivity.class);
            intent.putExtra("VIDEO_URL", MainActivity.feedItems.get(position).getVideoUrl());
            if (MainActivity.feedItems.get(position).getAccessType() == 0 && !AppUtils.hasNoAds(preferences)) {
                intent.putExtra("isShowAds", true);
            }
            startActivity(intent);
        } else {
            AppUtils.showAlertDialog(getActivity(), "", getString(R.string.video_is_processing));
        }
    }

    /**
     * Same flow as onVideoClick, but plays the answer video URL.
     */
    @Override
    public void onPlayClick(int position) {
        if (!AppUtils.isNullOrEmpty(MainActivity.feedItems.get(position).getAnswerVideoUrl())) {
            Intent intent = new Intent(getActivity(), BoomVideoPlayActivity.class);
            intent.putExtra("VIDEO_URL", MainActivity.feedItems.get(position).getAnswerVideoUrl());
            if (MainActivity.feedItems.get(position).getAccessType() == 0 && !AppUtils.hasNoAds(preferences)) {
                intent.putExtra("isShowAds", true);
            }
            startActivity(intent);
        } else {
            AppUtils.showAlertDialog(getActivity(), "", getString(R.string.video_is_processing));
        }
    }

    /**
     * Confirms, then toggles the flag on the shared item and the adapter row before sending it,
     * with the same previous-id scheme as onLikeClick. While a flag request is pending, new taps
     * are ignored.
     */
    public void flagPost(final int position) {
        //Check login status
        if (preferences.getBoolean("isLogin", false) &&
                preferences.getInt("profile_id", 0) != 0) {
            if (flagInProgress) return;
            flagPosition = position;

            String flagMessage = "";

            // The prompt reflects the current state: flagged items (flag id above 0) get the
            // unflag prompt.
            if (MainActivity.feedItems.size() > 0) {
                if (MainActivity.feedItems.get(flagPosition).getFlagId() > 0) {
                    flagMessage = getString(R.string.unflag_post_alert);
                } else {
                    flagMessage = getString(R.string.flag_post_alert);
                }
            }
            // Not cancelable, so the dialog closes only through Yes or No.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
            builder.setCancelable(false);
            builder.setMessage(flagMessage);

            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Locks further flag taps until onResponse or onError releases the lock.
                    flagInProgress = true;
                    int previousFlagId = 0;
                    if (MainActivity.feedItems.size() > 0) {
                        if (MainActivity.feedItems.get(flagPosition).getFlagId() > 0) {
                            previousFlagId = MainActivity.feedItems.get(flagPosition).getFlagId();
                            MainActivity.feedItems.get(flagPosition).setFlagId(0);
                            adapter.updateItemStatus(flagPosition, 0);
                        } else {
                            MainActivity.feedItems.get(flagPosition).setFlagId(1);
                            adapter.updateItemStatus(flagPosition, 1);
                        }
                    }
                    requestManager.setShowProgress(false);
                    flagRequestId = requestManager.sendRequest(RequestBuilder
                                    .buildActivityParams(MainActivity.feedItems.get(position).getPostId(),
                                            188, preferences.getInt("profile_id",0),
                                            5,1, MainActivity.feedItems.get(position).getPostId(),
                                            "", previousFlagId, 3, preferences.getString
                                                    ("language_param",
                                                            "english")),
                            getActivity(), logTag, HttpMethod.POST, "user/flag");
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            flagDialog = builder.create();
            // Called before show, because window features must be requested before the dialog
            // builds its content.
            flagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            flagDialog.show();
        } else {
            AppUtils.showLoginRequiredDialog(this.getActivity(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            //Open login screen
                            ((MainActivity) getActivity()).openProfileSplash();
                            MenuFragment.updateMenuState(false,true);
                        }
                    });
        }
    }

    /**
     * Pager images take the same ad-then-mark-viewed route as onBlurImageClick.
     */
    @Override
    public void onPagerImageClick(int position) {
        pendingVideoPosition = position;
        AdManager.getInstance().showAd();
    }

    /**
     * A finished ad marks the pending post as viewed.
     */
    @Override
    public void onAdFinished(AdEvent ad) {
        markPostViewed(pendingVideoPosition);
    }

    /**
     * Ad start, load, progress, info and metadata events need no action here.
     */
    @Override
    public void onAdStarted(AdEvent ad) {

    }

    @Override
    public void onAdLoaded(AdEvent ad) {

    }

    /**
     * On an ad error the post id is dropped from the adapter's seen set, and the post is still
     * marked viewed. Integer.valueOf selects removal by value rather than by index if that
     * collection is a List. Any failure in the lookup is ignored.
     */
    @Override
    public void onAdError(AdEvent ad, AdError error) {
        try {
            ChatMessage model = MainActivity.feedItems.get(pendingVideoPosition);
            adapter.getSeenPositions().remove(Integer.valueOf(model.getPostId()));
        } catch (Exception e) {
        }
        markPostViewed(pendingVideoPosition);
    }

    @Override
    public void onAdProgress(AdEvent ad, Object data) {

    }

    @Override
    public void onAdInfo(AdEvent ad, Object data) {

    }

    @Override
    public void onAdMetadata(Map<String, Object> map) {

    }

}
