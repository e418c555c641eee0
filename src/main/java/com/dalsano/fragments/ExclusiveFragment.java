/*
 * Shows a paged list of exclusive posts kept in the shared static list MainActivity.favoriteItems,
 * and turns taps on those posts into network calls for likes, flags and shares. Every request goes
 * through the singleton RequestManager, which returns an id. The id is kept in a field so
 * onResponse and onError can tell which call a result belongs to, and the fragment is registered
 * as a listener only between onStart and onStop. Lifecycle order matters: onCreate loads prefs and
 * the client, onCreateView builds the list and its footer, and onActivityCreated attaches the
 * adapter and asks for page 1. Later pages load when the list comes to rest near its end, and a
 * swipe refresh starts again from page 1, while like and flag taps change the item locally before
 * the server answers.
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
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Fragment class to show & populate exclusive section.
 */
public class ExclusiveFragment extends Fragment
		implements SwipeRefreshLayout.OnRefreshListener,
                   OnItemClickListener,
                   PostListAdapter.PostActionListener,
                   ResponseListener,
                   MyCustomViewPager.PagerSwipeListener {
	
	/**
	 * Tag passed with every request sent from here and used in debug logging.
	 */
	public static final String TAG = ExclusiveFragment.class.getSimpleName();
	/**
	 * Row indexes into MainActivity.favoriteItems saved when a flag, like, share or item tap
	 * starts, so that later dialog callbacks and server responses find the same post.
	 */
	protected int flagPosition;
	protected int likePosition;
	protected int sharePosition;
	protected int clickedPosition;
	/**
	 * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
	 */
	Unbinder unbinder;
	/**
	 * Button that opens the subscription screen; setupViews hides it for users whose
	 * isSubscription preference is true.
	 */
	@BindView(R.id.btn_adsFree)
	Button btnAdsFree;
    private View rootView = null;
    private ListView listView = null;
    private View footerView = null;
    private PostListAdapter adapter = null;
    /**
     * Shared client from RequestManager.getInstance; its showProgress setting persists between
     * calls, so each send sets it first to the behaviour that call wants.
     */
    private RequestManager apiClient = null;
    private MemberProfile artistProfile = null;
    /**
     * Keys read here include isLogin, profile_id, user_id, isSubscription, language_param and
     * purchasedList; a user counts as logged in only when isLogin is true and profile_id is not 0.
     */
    private SharedPreferences prefs = null;
    private CustomSwipeToRefresh swipeRefresh = null;
    /**
     * Request ids returned by sendRequest. A new send of the same kind overwrites the stored id,
     * so a late answer to an older request of that kind no longer matches any branch in onResponse
     * and is dropped.
     */
    private int postListRequestId = -1;
    private int likeRequestId = -1;
    private int flagRequestId = -1;
    /**
     * Activity type sent with a share request; each share channel sets its own value just before
     * the request is built.
     */
    private int shareType;
    private int facebookShareRequestId = -1;
    private int twitterShareRequestId = -1;
    private int smsShareRequestId = -1;
    private int whatsAppShareRequestId = -1;
    private int emailShareRequestId = -1;
    private int unlockRequestId = -1;
    /**
     * Receives results forwarded by onActivityResult and routes them to the ShareDialog callback
     * registered in onCreate.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private boolean facebookShareClicked = false;
    private String shareUrl;
    private AlertDialog flagDialog;
    /**
     * Page number sent by loadPosts; starts at 1 and rises by one after each page that returns
     * posts.
     */
    private int pageIndex = 1;
    /**
     * Turned false when a page comes back with no posts; the scroll listener then stops asking for
     * more until onRefresh sets it true again.
     */
    private boolean hasMorePages = true;
    /**
     * Set by onRefresh and cleared only when a non-empty page arrives, at which point the adapter
     * is rebuilt.
     */
    private boolean isRefreshing = false;
    /**
     * True while a load-more request is out, so checkLoadMore sends at most one at a time; cleared
     * by a page, an empty body or a list error.
     */
    private boolean isLoadingMore = false;
    /**
     * Guard against a second like or flag request while one is pending; onError clears both flags
     * whichever request failed.
     */
    private boolean likeInProgress = false;
    private boolean flagInProgress = false;
    private boolean unusedFlag = false;

	@Override
	public void onCommentClick(final int position) {
		// Guests get the login dialog, whose button opens the profile splash in MainActivity;
		// logged-in users without a subscription get no response to the tap.
		if (!prefs.getBoolean("isLogin", false) || prefs.getInt("profile_id", 0) == 0) {
			AppUtils.showLoginRequiredDialog(getActivity(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((MainActivity) getActivity()).openProfileSplash();
				}
			});
		} else {
			if (prefs.getBoolean("isSubscription", false)) {
				// Opens the details screen with the row index and its post; request code 105 is
				// the one onActivityResult matches to redraw the list and scroll to a returned
				// position.
				Intent startDetailsScreenIntent = new Intent(getActivity(), DetailsActivity.class);
				startDetailsScreenIntent.putExtra("position", position);
				startDetailsScreenIntent.putExtra("from",
						"EXCLUSIVE");
				startDetailsScreenIntent
						.putExtra("data", (MainActivity.favoriteItems.get(position)));
				getActivity().startActivityForResult(startDetailsScreenIntent, 105);
			}
		}
	}
	
	@Override
	public void onLikeClick(final int position, TextView lblLike) {
		if (!prefs.getBoolean("isLogin", false) || prefs.getInt("profile_id", 0) == 0) {
			AppUtils.showLoginRequiredDialog(getActivity(), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					((MainActivity) getActivity()).openProfileSplash();
					MenuFragment.updateMenuState(false, true);
				}
			});
		} else {
			// A tap while the previous like request is pending is dropped; likeInProgress is
			// cleared by the like response or by any error.
			if (likeInProgress) {
				return;
			}
			
			likeInProgress = true;
			
			int contentLikeStatus = 0;
			
			likePosition = position;
			
			apiClient.setShowProgress(false);
			
			// Toggles the like locally before the server answers. Example: likeId 5 with 10 likes
			// becomes likeId 0 with 9 likes and sends status 5; likeId 0 with 10 likes becomes
			// likeId 1 with 11 likes and sends status 0. The count never goes below 0, and in that
			// case the row is not redrawn.
			if (MainActivity.favoriteItems.size() > 0) {
				if (MainActivity.favoriteItems.get(likePosition).getLikeId() > 0) {
					contentLikeStatus = MainActivity.favoriteItems.get(likePosition).getLikeId();
					MainActivity.favoriteItems.get(likePosition).setLikeId(0);
					if (MainActivity.favoriteItems.get(likePosition).getLikeCount() > 0) {
						MainActivity.favoriteItems.get(likePosition)
								.setLikeCount(MainActivity.favoriteItems.get(likePosition).getLikeCount() - 1);
						adapter.updateItemCounts(likePosition,
								MainActivity.favoriteItems.get(likePosition).getLikeCount(), MainActivity.favoriteItems.get(likePosition).getCommentCount());
					}
				} else {
					MainActivity.favoriteItems.get(likePosition).setLikeId(1);
					MainActivity.favoriteItems.get(likePosition)
							.setLikeCount(MainActivity.favoriteItems.get(likePosition).getLikeCount() + 1);
					contentLikeStatus = 0;
					adapter.updateItemCounts(likePosition,
							MainActivity.favoriteItems.get(likePosition).getLikeCount(), MainActivity.favoriteItems.get(likePosition).getCommentCount());
				}
			}
			
			apiClient.setShowProgress(false);
			
			ChatMessage likedMessage = MainActivity.favoriteItems.get(position);
			
			// The request carries the post id twice, the profile id, the language preference and
			// contentLikeStatus, which is the old like id when unliking and 0 when liking. The
			// local change stays in place whatever the server answers.
			HashMap<String, String> likePostRequestInfo =
					RequestBuilder.buildActivityParams(likedMessage.getPostId(),
							188,
							prefs.getInt("profile_id", 0), 1, 1,
							MainActivity.favoriteItems.get(position).getPostId(),
							"", contentLikeStatus, 3,
							prefs.getString("language_param", "english"));
			
			// The stored id lets onResponse clear likeInProgress and redraw the list when this
			// answer arrives.
			likeRequestId = apiClient.sendRequest(likePostRequestInfo, getActivity(),
					TAG, HttpMethod.POST, "user/likepost");
		}
		
	}
    
    /**
     * Requests page pageIndex of the exclusive feed with the user id, profile id and language
     * preference. isRefresh only controls the client's progress indicator: true for the first load
     * from onActivityCreated, false for refresh and load-more, which show their own spinners.
     */
    private void loadPosts(boolean isRefresh) {
        apiClient.setShowProgress(isRefresh);
        HashMap<String, String> postListRequest = RequestBuilder.buildExclusiveFeedParams(188, prefs.getInt("user_id", 0),
                prefs.getInt("profile_id", 0), "1", pageIndex, 3, prefs.getString("language_param", "english"));
        postListRequestId = apiClient.sendRequest(postListRequest, getActivity(), TAG, HttpMethod.POST, "user/postlist");
    }

    @Override
    public void onQuestionClick(int position) {

    }

	@Override
	public void onVideoClick(int position) {
		// Picks the HD URL unless the "video quality" preference is false; the emptiness check
		// then applies only to the chosen URL, so an empty HD URL shows the processing message
		// even when the other URL is set.
		ChatMessage post = MainActivity.favoriteItems.get(position);
		String url = post.getVideoUrl();
		if (prefs.getBoolean("video quality", true)) {
			url = post.getHdVideoUrl();
		}

		if (AppUtils.isNullOrEmpty(url)) {
			AppUtils.showAlertDialog(getActivity(), "", getString(R.string.video_is_processing));
		} else {

			// Plays the chosen URL in BoomVideoPlayActivity with ads turned off.
			Intent startVideoPlayIntent = new Intent(getActivity(), BoomVideoPlayActivity.class);
			startVideoPlayIntent.putExtra("VIDEO_URL", url);
			startVideoPlayIntent.putExtra("isShowAds", false);
			startActivity(startVideoPlayIntent);
		}
	}

    @Override
    public void onPlayClick(int position) {

    }
    
    @Override
    public void onImageClick(int position) {
        // Non-subscribers are sent to the subscription screen and the row is kept in
        // clickedPosition; for subscribers the tap does nothing here.
        if (!prefs.getBoolean("isSubscription",false)) {
            clickedPosition = position;
			startActivity(new Intent(getActivity(), SubscriptionActivity.class));
        }
    }
    
    @Override
    public void onUnlockClick(int position) {
        
    }
    
    @Override
    public void onSubscribeClick(final int position) {
        // Shows the post options dialog for this post; option index 0 leads to flagPost, and any
        // other choice does nothing in this listener.
        ChatMessage post = MainActivity.favoriteItems.get(position);
        AppUtils.showPostOptionsDialog(getActivity(), post, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The first option flags the post
                if (which == 0) {
                    flagPost(position);
                }
            }
        });
    }
    
    @Override
    public void onBlurImageClick(int position) {
        
    }
    /**
     * Asks for confirmation and then toggles the flag on a post. The dialog text follows the
     * current flagId: above 0 asks to unflag, otherwise asks to flag.
     */
    public void flagPost(final int position) {
        if (!prefs.getBoolean("isLogin", false) || prefs.getInt("profile_id", 0) == 0) {
            AppUtils.showLoginRequiredDialog(getActivity(), new DialogInterface.OnClickListener() {
        
                public void onClick(DialogInterface dialog, int which) {
                    ((MainActivity) getActivity()).openProfileSplash();
                    MenuFragment.updateMenuState(false, true);
                }
            });
        } else {
            // Returns before showing any dialog while an earlier flag request is still pending.
            if (flagInProgress) {
                return;
            }
            flagPosition = position;
            
            String message = "";
            // With an empty shared list the message stays blank, and the dialog is still shown.
            if (MainActivity.favoriteItems.size() > 0) {
                message =
                        getString((MainActivity.favoriteItems.get(flagPosition).getFlagId() > 0)
                                ? R.string.unflag_post_alert : R.string.flag_post_alert);
            }
            
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity(),
                            R.style.AlertDialogTheme);
            builder.setCancelable(false);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
        
                public void onClick(DialogInterface dialog, int which) {
                    
                    // The busy flag is set only on Yes, so answering No leaves later flag taps
                    // free.
                    flagInProgress = true;
                    
                    int contentFlagStatus = 0;
                    
                    // Same optimistic toggle as onLikeClick: a flagged post (flagId above 0) is
                    // cleared and its old id sent, an unflagged one gets flagId 1 and status 0 is
                    // sent, and the adapter row status changes straight away.
                    if (MainActivity.favoriteItems.size() > 0) {
                        if (MainActivity.favoriteItems.get(flagPosition).getFlagId() > 0) {
                            contentFlagStatus = MainActivity.favoriteItems.get(flagPosition).getFlagId();
                            MainActivity.favoriteItems.get(flagPosition).setFlagId(0);
                            adapter.updateItemStatus(flagPosition, 0);
                        } else {
                            contentFlagStatus = 0;
                            MainActivity.favoriteItems.get(flagPosition).setFlagId(1);
                            adapter.updateItemStatus(flagPosition, 1);
                        }
                    }
                    apiClient.setShowProgress(false);
                    HashMap<String, String> flagRequest =
                            RequestBuilder.buildActivityParams(MainActivity.favoriteItems.get(flagPosition).getPostId(), 188,
                                    prefs.getInt("profile_id", 0), 5, 1,
                                    MainActivity.favoriteItems.get(flagPosition).getPostId(),
                                    "", contentFlagStatus, 3,
                                    prefs.getString("language_param", "english"));
                    // When the answer has status 1, the flag id it carries replaces the value set
                    // here.
                    flagRequestId = apiClient.sendRequest(flagRequest, getActivity(), TAG, HttpMethod.POST,
                            "user/flag");
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
        
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            
            // Kept in a field so the flag response handler can dismiss it.
            flagDialog = builder.create();
            // Window features have to be requested before the dialog is shown, so this comes
            // between create and show.
            flagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            flagDialog.show();
        }
    }

    @Override
    public void onPagerImageClick(int position) {
        // Pager image taps take the same path as list image taps.
        onImageClick(position);
    }

    @Override
    public void onRefresh() {
        // Resets paging to page 1 and restores the footer if the last page removed it. The list
        // stays disabled until the post-list request ends.
        isRefreshing = true;
        pageIndex = 1;
        hasMorePages = true;
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView, null, false);
        }
        listView.setEnabled(false);
        // Passes false so the client shows no extra progress; the swipe spinner is the indicator
        // while the list stays disabled.
        loadPosts(false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Sets the activity title to the exclusive section string.
        getActivity().setTitle(getActivity().getResources().getString(R.string.exclusive));

        // On restore pageIndex comes from saved state and the first load below is skipped.
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt("page_index");
        }

        Gson gson = new Gson();
        // The stored artist profile JSON is parsed on each creation and handed to the adapter.
        artistProfile =
                gson.fromJson(prefs.getString("ArtistProfile", ""), MemberProfile.class);

        // The adapter wraps the shared list itself, so changes to MainActivity.favoriteItems
        // appear after notifyDataSetChanged; the fragment is passed in two places as the callback
        // target.
        adapter = new PostListAdapter(getActivity(), MainActivity.favoriteItems, artistProfile, this, MainActivity.getBadges(),this);
        listView.setAdapter(adapter);

        if (savedInstanceState == null) {
            // Fresh start: page 1 is requested with the client's progress indicator shown.
            pageIndex = 1;
            loadPosts(true);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefs and the client must exist before onCreateView, since setupViews reads
        // isSubscription and later handlers send requests.
        prefs = PrefsHelper.getInstance(getActivity()).getPreferences();
        apiClient = RequestManager.getInstance();

        // The Facebook SDK is initialised before the CallbackManager and ShareDialog are made from
        // it.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        // Bound to this fragment, so the share result returns through onActivityResult and then
        // callbackManager to the callback below.
        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                handleShareResult(result);
            }
            
            @Override
            public void onCancel() {
            
            }
            
            @Override
            public void onError(FacebookException e) {
                // Share errors show only a toast with the exception message; no request is sent.
                AppUtils.showToast(getActivity(), e.getMessage());
            }
    
            // Counts a Facebook share only when the result has a non-empty post id. A guest is
            // sent to the profile splash instead, and for a logged-in user the post at
            // sharePosition is reported with shareType 3 and the client's progress shown.
            private void handleShareResult(Sharer.Result result) {
                if(!AppUtils.isNullOrEmpty(result.getPostId())) {
                    shareType = 3;
                    if (!prefs.getBoolean("isLogin", false) || prefs.getInt("profile_id", 0) == 0) {
                        ((MainActivity) getActivity()).openProfileSplash();
                        MenuFragment.updateMenuState(false, true);
                    } else {
                        apiClient.setShowProgress(true);
            
                        ChatMessage shareMessage = MainActivity.favoriteItems.get(sharePosition);
            
                        HashMap<String, String> sharePostRequest = RequestBuilder
                            .buildActivityTypeParams(shareMessage.getPostId(), 188, prefs.getInt("profile_id", 0), shareType,
                                3, prefs.getString("language_param", "english"));
            
                        facebookShareRequestId = apiClient.sendRequest(sharePostRequest, getActivity(), TAG,
                                HttpMethod.POST, "user/share");
                    }
                }
            }
        });
    }
    
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates the layout that holds the swipe-refresh list and the no-post message.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
    
        listView = rootView.findViewById(R.id.lstPostList);
        // The footer is inflated without a parent, hence the InflateParams suppression; it is
        // added as non-selectable, and its spinner stays hidden until a load-more starts.
        footerView = inflater.inflate(R.layout.footer_load_more, null);
        listView.addFooterView(footerView, null, false);
        footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
        // Binding comes before setupViews, which uses btnAdsFree.
        unbinder = ButterKnife.bind(this, rootView);
        setupViews();
    
        return rootView;
    }

    @OnClick({R.id.btn_adsFree})
    public void onClick() {
			// Opens the subscription screen from the ad-free button.
			startActivity(new Intent(getActivity(), SubscriptionActivity.class));
    }
    
    /**
     * Ends a post-list request that brought no page: the list, the refresh spinner and paging work again.
     */
    private void endPostListRequest() {
        swipeRefresh.setRefreshing(false);
        listView.setEnabled(true);
        isLoadingMore = false;
        footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
    }

    @Override
    public void onError(int requestId, String message) {
        // A failed list request ends its loading state; list, like and flag failures show the
        // message in an alert, while share failures show nothing.
        if (requestId == postListRequestId) {
            endPostListRequest();
        }
        if (requestId == postListRequestId || requestId == likeRequestId || requestId == flagRequestId){
            AppUtils.showAlertDialog(getActivity(),
                    getString(R.string.error), message);
        }

        // Both busy flags are cleared for any failed request, including share requests.
        likeInProgress = false;
        flagInProgress = false;
    }

    @Override
    public void onResponse(int requestId, String response) {
        // Any exception below, such as a Gson parse failure or a null message list, is printed and
        // swallowed, and the state changes not yet reached are skipped.
        try {
            if (requestId == postListRequestId) {
                // An empty body ends loading without touching the list or paging state.
                if (AppUtils.isNullOrEmpty(response)) {
                    endPostListRequest();
                    return;
                }

                // When swipeRefresh.isRefreshing() is true, the old posts are dropped before this page is
                // added, and the refresh indicator is stopped.
                if (swipeRefresh.isRefreshing()) {
                    MainActivity.favoriteItems.clear();
                    swipeRefresh.setRefreshing(false);
                }

                // Re-enables the list that onRefresh disabled.
                listView.setEnabled(true);

                MessageListResponse messageListResponse =
                        new Gson().fromJson(response, MessageListResponse.class);

                // No posts: if nothing is shown yet, the list is hidden behind the no-post
                // message; otherwise the end has been reached and the footer is removed. In both
                // cases hasMorePages turns false, which stops further load-more requests.
                if (messageListResponse == null || messageListResponse.getMessages().size() <= 0) {
                    if (MainActivity.favoriteItems.isEmpty()) {
                        isLoadingMore = false;
                        hasMorePages = false;
                        swipeRefresh.setVisibility(View.GONE);
                        rootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.txtNodatafound))
                                .setText(R.string.no_exclusive_post);
                    } else {
                        hasMorePages = false;
                        if (listView.getFooterViewsCount() != 0 && footerView != null) {
                            listView.removeFooterView(footerView);
                        }
                    }
                    return;
                }

                // Beyond the spinner check, a page that arrives while isRefreshing is set, or
                // after paging had ended, also replaces the list rather than being appended.
                if (!hasMorePages || isRefreshing) {
                    MainActivity.favoriteItems.clear();
                }

                Gson gson = new Gson();
                Type type = new TypeToken<List<String>>() {}.getType();
                String json = prefs.getString("purchasedList", "");
                // purchasedList is a JSON array of product ids stored in prefs.
                ArrayList<String> purchasedList = gson.fromJson(json, type);

                // Mark posts whose product id is in the purchased list
                for (int i = 0; i < messageListResponse.getMessages().size(); i++) {
                    // With no stored list every post in the page is marked not purchased.
                    // Otherwise a post is marked purchased when its product id contains any stored
                    // id as a substring, for example "pack_gold_1" containing "gold"; a post with
                    // no match keeps the value it came with.
                    if (purchasedList == null || purchasedList.isEmpty()) {
                        ((ChatMessage) messageListResponse.getMessages().get(i)).setIsPurchased(0);
                    } else {
                        for (int j = 0; j < purchasedList.size(); j++) {
                            if (((ChatMessage) messageListResponse.getMessages().get(i)).getProductId()
                                    .contains(purchasedList.get(j))) {
                                ((ChatMessage) messageListResponse.getMessages().get(i)).setIsPurchased(1);
                            }
                        }
                    }
                }

                // New posts are appended and the next page number set: after page 1 arrives
                // pageIndex becomes 2, so the next load-more asks for page 2.
                MainActivity.favoriteItems.addAll(messageListResponse.getMessages());
                swipeRefresh.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.txtNodatafound).setVisibility(View.GONE);
                pageIndex++;
                isLoadingMore = false;
                footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
                // After a refresh a new adapter is set, which also puts the list back at its first
                // row; otherwise the existing adapter just redraws.
                if (isRefreshing) {
                    isRefreshing = false;
                    adapter = new PostListAdapter(getActivity(),
                            MainActivity.favoriteItems, artistProfile, this, MainActivity.getBadges(),
                            this);
                    listView.setAdapter(adapter);
                } else {
                    if (adapter == null) return;
                    adapter.notifyDataSetChanged();
                }
            } else if (requestId == likeRequestId) {
                // The busy flag is cleared before the body check, so even an empty answer frees
                // the next like tap; the counts were already changed in onLikeClick.
                likeInProgress = false;

                if (AppUtils.isNullOrEmpty(response)) return;

                adapter.notifyDataSetChanged();
            } else if (requestId == flagRequestId) {
                // Cleared before the body check for the same reason as the like flag.
                flagInProgress = false;

                if (AppUtils.isNullOrEmpty(response)) return;

                MessageListResponse flagResponse =
                        (new Gson()).fromJson(response, MessageListResponse.class);

                if (flagResponse == null) return;

                // Only status 1 closes the confirmation dialog and writes the flag id of the first
                // returned message over the local toggle.
                if (flagResponse.getStatus() == 1) {
                    flagDialog.dismiss();
                    MainActivity.favoriteItems
                            .get(flagPosition)
                            .setFlagId(flagResponse.getMessages().get(0).getFlagId());
                    if (adapter == null) return;
                    adapter.notifyDataSetChanged();
                }
            } else if (requestId == facebookShareRequestId || requestId == twitterShareRequestId
                    || requestId == emailShareRequestId || requestId == smsShareRequestId
                    || requestId == whatsAppShareRequestId) {

                // All share kinds are handled alike: the body, the adapter and the post at
                // sharePosition go to AppUtils.handleCountResponse.
                ChatMessage post = MainActivity.favoriteItems.get(sharePosition);
                AppUtils.handleCountResponse(adapter, post, response);
            } else if (requestId == unlockRequestId) {
                if (AppUtils.isNullOrEmpty(response)) return;

                MessageListResponse unlockResponse =
                        new Gson().fromJson(response, MessageListResponse.class);
                if (unlockResponse == null) return;

                if (unlockResponse.getStatus() == 1) {
                    MainActivity.favoriteItems.get(clickedPosition).setIsPurchased(1);
                    if (adapter == null) return;
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onShareClick(int position) {
        // Remembers the row for the share requests and builds one link used by every channel.
        sharePosition = position;
        final int postId = MainActivity.favoriteItems.get(sharePosition).getPostId();
        // This local Dialog shadows the ShareDialog field, so the Facebook button reaches the
        // field through ExclusiveFragment.this.
        final Dialog shareDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        shareDialog.setContentView(R.layout.dialog_share);
         Button facebookBt = shareDialog.findViewById(R.id.btnShareFacebook);
         Button twitterBt = shareDialog.findViewById(R.id.btnShareTwitter);
         Button smsBt = shareDialog.findViewById(R.id.btnShareSms);
         Button whatsAppBt = shareDialog.findViewById(R.id.btnShareWhatsApp);
         Button emailBt = shareDialog.findViewById(R.id.btnShareEmail);
         Button cancelBt = shareDialog.findViewById(R.id.btnCancel);
        
        try {
            // The link is the AwsConfig format filled with the post id, the URL-encoded app name,
            // the URL scheme string and the package name.
            shareUrl = String.format(Locale.getDefault(), AwsConfig
                    .getShareUrlFormat(), postId, URLEncoder.encode(getString(R.string.app_name), "UTF-8"),
                    getString(R.string.url_scheme),
                    getActivity().getApplicationContext().getPackageName());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    
        // Plain message used by the SMS and package-targeted shares; the email and tweet texts are
        // built in their own handlers.
        final String messageText = "Please view " + getString(R.string.app_name)
                + " post or download app from below link \n " + shareUrl;
    
        // Email subject built from the stored user_name preference.
        final String subject =
                prefs.getString("user_name", "") + " thought you will find this interesting";
        smsBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                shareType = 8;
                try {
                    // From KitKat on, a plain ACTION_SEND is aimed at the default SMS app when one
                    // is set and left open otherwise; older versions use ACTION_VIEW with the SMS
                    // MIME type.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String defaultSmsPackageName =
                                Telephony.Sms.getDefaultSmsPackage(getActivity());
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, messageText);
                        if (defaultSmsPackageName != null) {
                            sendIntent.setPackage(defaultSmsPackageName);
                        }
                        sendIntent.putExtra("exit_on_sent", true);
                        startActivity(sendIntent);
                    } else {
                        Intent sendIntent =
                                new Intent(Intent.ACTION_VIEW);
                        sendIntent.setType("vnd.android-dir/mms-sms");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, messageText);
                        sendIntent.putExtra("exit_on_sent", true);
                        startActivity(sendIntent);
                    }
                    // The share is reported after the app is launched, not after the message is
                    // sent; guests go to the profile splash and no request is made. The other
                    // channels follow the same pattern.
                    if (!prefs.getBoolean("isLogin", false)
                            || prefs.getInt("profile_id", 0) == 0) {
                        ((MainActivity) getActivity()).openProfileSplash();
                        MenuFragment.updateMenuState(false, true);
                    } else {
                        apiClient.setShowProgress(true);
                        ChatMessage shareMessage = MainActivity.favoriteItems.get(sharePosition);
                        HashMap<String, String> sharePostRequest = RequestBuilder
                                .buildActivityTypeParams(shareMessage.getPostId(), 188, prefs.getInt("profile_id", 0),
                                        shareType, 3, prefs.getString("language_param", "english"));
                        smsShareRequestId = apiClient.sendRequest(sharePostRequest, getActivity(), TAG,
                                HttpMethod.POST, "user/share");
                    }
                } catch (Exception e) {
                    // Any failure in this block, including having no app to handle the intent,
                    // shows the not-supported alert.
                    e.printStackTrace();
                    AppUtils.showAlertDialog(getActivity(),
                            null, getResources().getString(R.string.share_sms_not_supported));
                }
            }
        });
        whatsAppBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                // The share is only launched and reported if the package is installed; otherwise
                // an alert is shown and shareType keeps its previous value.
                boolean isWhatsAppInstalled = AppUtils
                        .isPackageInstalled("com.whatsapp", getActivity());
                if (isWhatsAppInstalled) {
                    shareType = 7;
                    Intent whatsappIntent = new Intent();
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.setAction(Intent.ACTION_SEND);
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, messageText);
                    whatsappIntent.setType("text/plain");
                    startActivity(whatsappIntent);
                    if (!prefs.getBoolean("isLogin", false)
                            || prefs.getInt("profile_id", 0) == 0) {
                        ((MainActivity) getActivity()).openProfileSplash();
                        MenuFragment.updateMenuState(false, true);
                    } else {
                        apiClient.setShowProgress(true);
                        ChatMessage shareMessage = MainActivity.favoriteItems.get(sharePosition);
                        HashMap<String, String> sharePostRequest = RequestBuilder
                                .buildActivityTypeParams(shareMessage.getPostId(), 188, prefs.getInt("profile_id", 0),
                                        shareType, 3, prefs.getString("language_param", "english"));
                        whatsAppShareRequestId = apiClient.sendRequest(sharePostRequest, getActivity(), TAG,
                                HttpMethod.POST, "user/share");
                    }
                } else {
                    AppUtils.showAlertDialog(getActivity(),
                            null, getResources().getString(R.string.whatsapp_not_installed));
                }
            }
        });
        emailBt.setOnClickListener(new OnClickListener() {
    
            public void onClick(View v) {
                shareDialog.dismiss();
                shareType = 6;
        
                // The body is an HTML link turned into styled text by Html.fromHtml, and the
                // chooser lets the user pick a mail app.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                String link = "<a href=" + shareUrl + "><b> " +
                        getString(R.string.click_here) + " " +
                        "</b></a> " + getString(R.string.to_view) + " " +
                        getString(R.string.app_name) + " " +
                        getString(R.string.share_email_content);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(link));
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        
                if (!prefs.getBoolean("isLogin", false)
                        || prefs.getInt("profile_id", 0) == 0) {
                    ((MainActivity) getActivity()).openProfileSplash();
                    MenuFragment.updateMenuState(false, true);
                } else {
                    apiClient.setShowProgress(true);
                    ChatMessage shareMessage = MainActivity.favoriteItems.get(sharePosition);
                    HashMap<String, String> sharePostRequest = RequestBuilder
                            .buildActivityTypeParams(shareMessage.getPostId(), 188, prefs.getInt("profile_id", 0),
                                    shareType, 3, prefs.getString("language_param", "english"));
                    emailShareRequestId = apiClient.sendRequest(sharePostRequest, getActivity(), TAG,
                            HttpMethod.POST, "user/share");
                }
            }
        });
        facebookBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookShareClicked = true;
                shareDialog.dismiss();
                // The share count is not sent here; the callback registered in onCreate sends it
                // once the share returns a post id. If the dialog cannot show link content,
                // nothing happens after the share menu closes.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(shareUrl))
                            .build();
                    ExclusiveFragment.this.shareDialog.show(linkContent);
                }
            }
        });
        twitterBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                TweetComposer.Builder builder = null;
                try {
                    String tweetText = "Please view " + getString(R.string.app_name)
                            + " post or download app from below link\n";
                    // Parsing shareUrl can throw MalformedURLException, in which case builder
                    // stays null and neither the share request nor the composer follows. Otherwise
                    // the request is sent before the composer opens.
                    builder = new TweetComposer.Builder(getActivity())
                            .text(tweetText).url((new URL(shareUrl)));
                    shareType = 4;
                    if (!prefs.getBoolean("isLogin", false)
                            || prefs.getInt("profile_id", 0) == 0) {
                        ((MainActivity) getActivity()).openProfileSplash();
                        MenuFragment.updateMenuState(false, true);
                    } else {
                        apiClient.setShowProgress(true);
                        ChatMessage shareMessage = MainActivity.favoriteItems.get(sharePosition);
                        HashMap<String, String> sharePostRequest = RequestBuilder
                                .buildActivityTypeParams(shareMessage.getPostId(), 188, prefs.getInt("profile_id", 0),
                                        shareType, 3, prefs.getString("language_param", "english"));
                        twitterShareRequestId = apiClient.sendRequest(sharePostRequest, getActivity(), TAG,
                                HttpMethod.POST, "user/share");
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (builder != null) {
                    builder.show();
                }
            }
        });
        cancelBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. Code 105 is the details screen opened in
        // onCommentClick: the list is redrawn and, if a position came back, scrolled to it; every
        // other code goes to the Facebook callback manager.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 105){
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                
                int newPosition = data.getIntExtra("position", -1);
                if (newPosition != -1) {
                    listView.setSelection(newPosition);
                }
            } else {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    @SuppressWarnings("deprecation")
    private void setupViews() {
        // Swipe gestures call onRefresh on this fragment.
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);

        // The shared list is emptied each time the view is built, so the first page fills it from
        // nothing.
        MainActivity.favoriteItems.clear();

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(scrollListener);


		btnAdsFree.setText(R.string.exclusive_addfree);
        ((MainActivity) getActivity())
                .setTitleColor(getResources().getColor(R.color.actionbar_title));
        ((MainActivity) getActivity()).setTitleVisible(false);
        
        // Subscribers never see the ad-free button.
        if(prefs.getBoolean("isSubscription",false)){
			btnAdsFree.setVisibility(View.GONE);
        }
    }

    /**
     * Remembers the window reported by onScroll and checks for load-more only when the scroll
     * state changes.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {
        
        private int firstVisibleItem;
        private int visibleItemCount;
        private int totalItemCount;
        private int scrollState;
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
            checkLoadMore();
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount;
        }
        
        private void checkLoadMore() {
            // Checks only once scrolling has stopped and at least one row is visible, so a fling
            // past the end does not send requests on the way.
            if ((visibleItemCount > 0) && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                if (!isLoadingMore) {
                    AppLogger.debug(TAG,
                            "currentFirstVisibleItem: " + firstVisibleItem);
                // Loads the next page once the visible window reaches the last two rows. The
                // footer row counts in totalItemCount. Example: total 22, first 15, visible 6
                // gives 21 > 20, so the next page loads. isLoadingMore stops a second request
                // until the request ends.
                if (firstVisibleItem + visibleItemCount > totalItemCount - 2 && hasMorePages) {
                        isLoadingMore = true;
                        footerView.findViewById(R.id.load_more_progressBar).setVisibility(
                                View.VISIBLE);
                        loadPosts(false);
                    }
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatMessage post = MainActivity.favoriteItems.get(position);

        // Posts with accessType 1 and unlockStatus 0, tapped by a non-subscriber, only record
        // clickedPosition; no screen is opened here.
        if (post.getAccessType() == 1) {
            if (post.getUnlockStatus() == 0 && !prefs.getBoolean("isSubscription", false)) {
                clickedPosition = position;
            }
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Added here and removed in onStop, so the fragment is a listener of the client only while
        // started.
        apiClient.addListener(this);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        apiClient.removeListener(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
		// Releases the ButterKnife bindings made in onCreateView.
		unbinder.unbind();
    }
}
