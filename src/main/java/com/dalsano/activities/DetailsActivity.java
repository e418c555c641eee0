/*
 * Shows one post with its comments and lets the user like, flag, share, comment on and play it.
 * onCreate prepares preferences and the shared RequestManager, then hands the intent to
 * ContentManager. From there, onItemLoaded either reads the post from the intent extras or asks
 * for it, and that answer comes back through onResponse. Both paths end in setupViews, which binds
 * the views, starts loading comment pages and calls bindPostContent to lay the post out by its
 * type. Every server call comes back to onResponse or onError, which route it by matching the
 * returned id against the per-action request id fields. Like, flag and comment changes are written
 * back into MainActivity's lists at postPosition, chosen by origin, so the list screens show the
 * new values.
 */
package com.dalsano.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appbeat.aletrevino.R;
import com.dalsano.adapter.CommentsAdapter;
import com.dalsano.adapter.PostImagesPagerAdapter;
import com.dalsano.base.ToolbarActivity;
import com.dalsano.model.ApiRequest;
import com.dalsano.content.ContentListener;
import com.dalsano.content.ContentManager;
import com.dalsano.keyboard.KeyboardHelper;
import com.dalsano.keyboard.PostOptionsHolder;
import com.dalsano.keyboard.ReplyBinder;
import com.dalsano.keyboard.ScreenshotListener;
import com.dalsano.keyboard.ScreenshotManager;
import com.dalsano.logging.AppLogger;
import com.dalsano.model.ArtistResponse;
import com.dalsano.model.ChatMessage;
import com.dalsano.model.Comment;
import com.dalsano.model.CommentListResponse;
import com.dalsano.model.MemberProfile;
import com.dalsano.model.MessageListResponse;
import com.dalsano.model.StatusResponse;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.pageindicator.CirclePageIndicator;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.AppUtils;
import com.dalsano.util.AwsConfig;
import com.dalsano.util.DateUtils;
import com.dalsano.util.PrefsHelper;
import com.dalsano.views.InteractiveScrollView;
import com.dalsano.views.MyCustomViewPager;
import com.dalsano.widgets.TextViewtoolbar;
import com.boomvideosdk.billing.BillingError;
import com.boomvideosdk.billing.BillingListener;
import com.boomvideosdk.billing.BillingProduct;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Listens to its own views, the sticker popup menu, comment row actions, content loading, network
 * responses and billing events. All of these callbacks therefore work on this activity's fields
 * directly.
 */
public class DetailsActivity extends ToolbarActivity implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener, CommentsAdapter.CommentActionListener,
        ContentListener, ResponseListener, BillingListener {
    /**
     * Bound by ButterKnife in onCreate. setupViews sets the back icon and the title on these, so
     * the bind must happen before any post is shown.
     */
    @BindView(R.id.tvBack)
    ImageView tvBack;
    @BindView(R.id.tvTitle)
    TextViewtoolbar tvTitle;
    public LinearLayout detailsLayout;
    public RelativeLayout stickerLayout;
    public LinearLayout commentBottomLayout;
    public Button postButton;
    public Button subscribeButton;
    /**
     * Taken from PostOptionsHolder, not from the layout. setupViews hides it and nothing in this
     * class shows it again; bindPostContent only hides it once more for exclusive or ad-free
     * cases.
     */
    public Button footerButton;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Read on almost every action for "isLogin", "user_id", "profile_id", "language_param" and the
     * subscription flags. It is assigned in onCreate before the post is loaded, so no callback
     * that shows or changes the post can run before it is set.
     */
    private SharedPreferences prefs = null;
    private LinearLayout subsCaptionView;

    private InteractiveScrollView scrollView;
    private TextView titleText, statusText, priceText, descriptionText, likeText, commentCountText, shareText,
            textQueText, textQueDayAgo, textAnsText, videoQueUserName, videoQueDayAgo, videoQueText, videoAnsText,
            videoAnsDayAgo, artistName, postDayAgo, textAnsDayAgo;
    private ImageView postImage, videoImage, flagImage, textUserProfile, textArtistImage, userProfile,
            videoThumbImage, artistProfileImage, artistImage, exclusiveIcon, replyImage, audioReplyIcon,
            postOptionsImage, flagIcon;
    private ProgressBar replyImageProgress;
    private SimpleDraweeView stickerView;
    private EditText commentInput;
    private ProgressBar videoProgress, stickerProgress;
    private FrameLayout postFrame, statusFrame, imagePostFrame, replyImageFrame;
    private LinearLayout exclusiveLayout, exclusiveStatusLayout, qaLayout, postLayout,
            exclusiveIconLayout, textQueLayout, videoQueLayout, textAnsLayout;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * stickerId, stickerUrl and hasSticker describe the sticker picked in onActivityResult.
     * hasSticker lets a comment be sent with empty text; a successful comment post clears it and
     * hides the sticker preview.
     */
    private int stickerId = 0;
    private boolean hasSticker = false;
    /**
     * Each of these fields keeps the id that sendRequest returned for the latest request of its
     * kind. onResponse and onError compare the incoming id against them to decide which action an
     * answer belongs to, so a newer request of the same kind replaces the older id.
     */
    private int postCommentRequestId = -1;
    private int likePostRequestId = -1;
    private int flagPostRequestId = -1;
    private int shareSmsRequestId = -1;
    private int shareWhatsAppRequestId = -1;
    private int shareEmailRequestId = -1;
    private int deleteCommentRequestId = -1;
    private int shareFacebookRequestId = -1;
    private int shareTwitterRequestId = -1;
    private int commentListRequestId = -1;
    private int likeCommentRequestId = -2;
    private int flagCommentRequestId = -1;
    private int likeRequestId = -1;
    private int flagRequestId = -1;
    private int postRequestId = -1;
    /**
     * likeInProgress and flagInProgress block a second like or flag of the post until the pending
     * request answers. onResponse clears each for its own id, and onError clears both for any id.
     */
    private boolean likeInProgress = false;
    private boolean flagInProgress = false;
    private RequestManager requestManager = null;
    /**
     * Set either from the intent extras or from the fetched response before setupViews runs. Like,
     * flag and comment actions change this object in place, and that same object is stored back
     * into MainActivity's lists.
     */
    private ChatMessage post;
    private String shareUrl;
    private String stickerUrl;
    private ListView commentList;
    private CommentsAdapter commentAdapter;
    /**
     * Running total shown in commentCountText. It is set to the server total on each comment page,
     * raised by one after a successful post and lowered by one (never below zero) after a delete.
     */
    private int commentCount;
    /**
     * Index of this post inside the MainActivity list chosen by origin ("QA", "EXCLUSIVE" or
     * "HOME"). Every write-back first checks that the index is still inside that list.
     */
    private int postPosition;
    private int likeCommentPosition;
    private int flagCommentPosition;
    /**
     * Stored on long press and read again when the delete response arrives, to pick the row to
     * remove from comments.
     */
    private int selectedCommentPosition;
    private String origin;
    private MemberProfile artist;
    /**
     * Stays true until a comment page brings the flattened count up to the server total. The
     * bottom-reached listener only requests more while it is true, and a successful new comment
     * sets it back to true.
     */
    private boolean hasMoreComments = true;
    private View footerView;
    /**
     * Measured height of detailsLayout, captured once by the one-shot layout listener in
     * bindPostContent. After a successful comment the scroll view scrolls to this offset.
     */
    private int contentHeight;
    private MyCustomViewPager pager;
    private CirclePageIndicator pageIndicator;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    private int screenWidth;
    /**
     * Whether the image pager adapter gets created with blurring. bindPostContent decides it from
     * the intent extra, the wall-post flag, the subscription or ad-free state and MainActivity's
     * badge for this post.
     */
    private boolean blurImage;
    /**
     * Page number sent with the next newcommentlist request. It is set to 1 before every full
     * reload and raised after each non-empty page.
     */
    private int pageIndex = 0;
    /**
     * This exact list instance is handed to CommentsAdapter, so changing it and then calling
     * notifyDataSetChanged is how rows are updated. Replacing the reference would leave the
     * adapter showing the old list.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    private Bundle savedState;
    private PostOptionsHolder bottomBarHelper;
    private KeyboardHelper keyboardHelper;
    /**
     * Id of the top-level comment that a new comment answers, or 0 for a new thread. It is reset
     * when the keyboard closes and after a successful post.
     */
    private int replyToId;
    private ViewGroup contentRoot;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // The height the root view has beyond the content view is taken as what covers the
            // window, and anything up to the content's top offset counts as no keyboard. Example:
            // root 1920, content 1100 and top 60 give a heightDiff of 820 and a keyboard height of
            // 760, which is sent locally as KeyboardWillShow.
            int heightDiff = contentRoot.getRootView().getHeight() - contentRoot.getHeight();
            int statusBarHeight = getWindow().findViewById(android.R.id.content).getTop();
            android.support.v4.content.LocalBroadcastManager localBroadCastManager = android.support.v4.content.LocalBroadcastManager.getInstance(DetailsActivity.this);
            if (heightDiff <= statusBarHeight) {
                onKeyboardHidden();
                localBroadCastManager.sendBroadcast(new Intent("KeyboardWillHide"));
            } else {
                int keyboardHeight = heightDiff - statusBarHeight;
                onKeyboardHeightChanged(keyboardHeight);
                Intent intent = new Intent("KeyboardWillShow");
                intent.putExtra("KeyboardHeight", keyboardHeight);
                localBroadCastManager.sendBroadcast(intent);
            }
        }
    };
    private boolean keyboardListenerAdded = false;
    /**
     * Set on the scroll view only after the first non-empty comment page. It shows the footer
     * spinner and asks for the next page without the blocking progress indicator.
     */
    InteractiveScrollView.OnBottomReachedListener bottomReachedListener = new InteractiveScrollView.OnBottomReachedListener() {
        @Override
        public void onBottomReached() {
            if (hasMoreComments) {
                footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.VISIBLE);
                loadComments(false);
            }
        }
    };

    /**
     * Gives the list a fixed height equal to the sum of its rows, so every row is laid out at once
     * instead of the list scrolling inside itself. Because a footer was added before the adapter,
     * ListView wraps the adapter and the footer row is counted and measured as well.
     */
    public static void setListViewHeightToContent(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // no adapter (yet)
            return;
        }

        // Each row may be at most as wide as the list and as tall as it likes, so wrapped comment
        // text reports its full height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one. Example: three rows of 100 px
        // with a 2 px divider give 300 + 2 * 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Needs post, prefs, requestManager and the ButterKnife views in place. It runs from
     * onItemLoaded with the intent's post, or from onResponse once the post has been fetched;
     * isWallpost is passed to bindPostContent, where it sets the default blur for images.
     */
    @SuppressWarnings("deprecation")
    private void setupViews(Bundle savedInstanceState, boolean isWallpost) {
        detailsLayout = findViewById(R.id.details);
        scrollView = findViewById(R.id.scrollPost);
        titleText = findViewById(R.id.txtTitle);
        descriptionText = findViewById(R.id.txtDesc);
        statusText = findViewById(R.id.txtStatus);
        likeText = findViewById(R.id.txtLike);
        commentCountText = findViewById(R.id.txtComment);
        flagImage = findViewById(R.id.imgFlag);
        shareText = findViewById(R.id.txtShare);
        priceText = findViewById(R.id.txtPrice);
        postImage = findViewById(R.id.imgPostImage);
        videoImage = findViewById(R.id.imgVideoImage);
        exclusiveIcon = findViewById(R.id.ivExclusiveIcon);
        postFrame = findViewById(R.id.frmPost);
        imagePostFrame = findViewById(R.id.frmImagePost);
        statusFrame = findViewById(R.id.frmStatus);
        exclusiveLayout = findViewById(R.id.lnrExclusive);
        exclusiveStatusLayout = findViewById(R.id.lnrExclusiveStatus);
        qaLayout = findViewById(R.id.lnrQA);
        postLayout = findViewById(R.id.lnrPost);
        exclusiveIconLayout = findViewById(R.id.lnrExclusiveIcon);
        artistName = findViewById(R.id.txtArtistName);
        postDayAgo = findViewById(R.id.txtDayAgo);
        artistImage = findViewById(R.id.imgArtist);
        videoProgress = findViewById(R.id.videoThumbnailProgressBar);
        textQueLayout = findViewById(R.id.lnrTextQue);
        textAnsLayout = findViewById(R.id.lnrTextAns);
        textUserProfile = findViewById(R.id.imgTextUserProfile);
        textQueDayAgo = findViewById(R.id.txtTextQueDayAgo);
        textAnsDayAgo = findViewById(R.id.txtTexAnsDayAgo);
        textArtistImage = findViewById(R.id.imgTextArtistProfile);
        textAnsText = findViewById(R.id.txtTextAns);
        textQueText = findViewById(R.id.txtTextQue);
        replyImageFrame = findViewById(R.id.idReplyImageFrame);
        replyImage = findViewById(R.id.idReplyImageView);
        replyImageProgress = findViewById(R.id.idReplyImageProgress);
        audioReplyIcon = findViewById(R.id.idIVAudioReply);
        videoQueLayout = findViewById(R.id.lnrVideoQue);
        userProfile = findViewById(R.id.imgUserProfile);
        videoQueUserName = findViewById(R.id.txtVideoQueUserName);
        videoQueDayAgo = findViewById(R.id.txtVideoQueDayAgo);
        videoQueText = findViewById(R.id.txtVideoQue);
        videoThumbImage = findViewById(R.id.imgVideoThumbImage);
        artistProfileImage = findViewById(R.id.imgArtistProfile);
        videoAnsText = findViewById(R.id.txtVideoAns);
        videoAnsDayAgo = findViewById(R.id.txtVideoAnsDayAgo);
        ImageView videoAnsImgPlay = findViewById(R.id.imgPlay);
        pager = findViewById(R.id.pager);
        pageIndicator = findViewById(R.id.indicator);
        postButton = findViewById(R.id.btnPost);
        postButton.setVisibility(View.VISIBLE);
        ImageView stickerButton = findViewById(R.id.imgSticker);
        commentInput = findViewById(R.id.edtThoughts);
        stickerView = findViewById(R.id.imgStickerView);
        stickerLayout = findViewById(R.id.rlSticker);
        stickerProgress = findViewById(R.id.progressBar);
        commentList = findViewById(R.id.lstComment);

        // The load-more footer is attached before setAdapter and kept hidden until the bottom of
        // the scroll view is reached. It is removed for good once every comment has been loaded.
        footerView = getLayoutInflater().inflate(R.layout.footer_load_more, null);
        commentList.addFooterView(footerView);
        footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
        subsCaptionView = findViewById(R.id.idSubsCaptionView);
        subscribeButton = findViewById(R.id.idBtnImgBlurSubscribe);
        subscribeButton.setOnClickListener(this);

        commentBottomLayout = findViewById(R.id.commentlist_bottom_layout);

        // PostOptionsHolder builds the bottom bar inside detailsLayout and supplies the subscribe
        // button, the options image and the flag icon that this screen wires up.
        bottomBarHelper = new PostOptionsHolder(this, detailsLayout);
        footerButton = bottomBarHelper.getSubscribeButton();
        footerButton.setVisibility(View.GONE);
        postOptionsImage = bottomBarHelper.getPostOptionsImage();
        postOptionsImage.setVisibility(View.GONE);
        flagIcon = bottomBarHelper.getFlagIcon();
        footerButton.setOnClickListener(this);
        postOptionsImage.setOnClickListener(this);
        postOptionsImage.setVisibility(View.GONE);

        FrameLayout fl_toolbar = findViewById(R.id.fl_toolbar);

        tvBack.setImageDrawable(new IconDrawable(this, MaterialIcons.md_keyboard_backspace)
                .colorRes(R.color.navIconsColor)
                .actionBarSize());
        Gson gson = new Gson();
        // The artist comes from JSON stored under "ArtistProfile", and its name is used straight
        // away. Later code that builds Q&A text also uses artist without a null check.
        artist = gson.fromJson(prefs.getString("ArtistProfile", ""), MemberProfile.class);
        tvTitle.setText(artist.getName());

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        // The adapter shares the comments list and is given this screen as its
        // CommentActionListener. Row like, reply and report taps therefore arrive in onLikeClick,
        // onReplyClick and onReportClick.
        commentAdapter = new CommentsAdapter(DetailsActivity.this, comments, prefs.getInt("user_id", 0), this);
        commentList.setAdapter(commentAdapter);

        // Only logged-in users get an enabled comment input. Guests who reach the post button, the
        // sticker button or the input's click handler are sent to SplashActivity instead.
        if (prefs.getBoolean("isLogin", false)) {
            commentInput.setEnabled(true);
        } else {
            commentInput.setEnabled(false);
        }

        likeText.setOnClickListener(this);
        flagImage.setOnClickListener(this);
        shareText.setOnClickListener(this);
        videoAnsImgPlay.setOnClickListener(this);
        videoAnsText.setOnClickListener(this);
        videoImage.setOnClickListener(this);

        commentInput.setOnClickListener(this);
        postButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);

        // Nothing of the list is kept in the saved state, so a recreated screen loads it again.
        pageIndex = 1;
        // The first page is requested before the post is drawn. Its answer arrives later in
        // onResponse, which fills the list and only then sets the bottom-reached listener.
        loadComments(true);

        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);

        // KeyboardHelper watches the root layout. Closing the keyboard sets replyToId back to 0,
        // so text typed after reopening starts a new thread unless reply is tapped again.
        keyboardHelper = new KeyboardHelper((ViewGroup) findViewById(R.id.lnrDetailsActivity), keyboard);
        keyboardHelper.setKeyboardListener(new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardClosed() {
                replyToId = 0;
            }

            @Override
            public void onKeyboardOpened() {

            }
        });
        // Runs after the comment request has been sent, so a slow comment page never holds up
        // drawing the post itself.
        bindPostContent(isWallpost);

        commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {

                // The position is stored in a field because the delete response needs it later,
                // after the dialog has closed.
                selectedCommentPosition = position;
                // Delete is offered only when the user is logged in and is the author of the
                // comment; for anyone else the long press does nothing.
                if ((prefs.getBoolean("isLogin", false) && prefs.getInt("user_id", 0) == comments.get(selectedCommentPosition).getUserId())) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(DetailsActivity.this, R.style.AlertDialogTheme);
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(getString(R.string.delete_comment_alert));
                    alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            requestManager.setShowProgress(true);
                            // A comment without a positive id is sent as 0. The request also
                            // carries the language preference and the post id.
                            int commentId = comments.get(selectedCommentPosition).getCommentId() > 0 ? comments.get(selectedCommentPosition).getCommentId() : 0;
                            deleteCommentRequestId = requestManager.sendRequest(RequestBuilder.buildActivityRefParams(commentId, prefs.getString("language_param", "english"), post.getPostId()), DetailsActivity.this, ToolbarActivity.TAG, HttpMethod.POST, "user/deletecomment");

                        }
                    });
                    alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = alertDialog.create();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();


                }

                // Returning false leaves the long press unconsumed, so the list treats it as not
                // handled.
                return false;
            }
        });
    }

    /**
     * Chooses which layout blocks are visible from the post type: 1 is text in statusFrame, 2 is
     * an image pager, 3 is a video thumbnail, and 4 is a question with an answer. It then sets the
     * common like, comment and share counters. Any other type leaves only those counters set.
     */
    private void bindPostContent(boolean isWallPost) {
        postLayout.setVisibility(View.VISIBLE);
        replyImageFrame.setVisibility(View.GONE);
        audioReplyIcon.setVisibility(View.GONE);
        findViewById(R.id.idPhotoQuestionFrame).setVisibility(View.GONE);
        subsCaptionView.setVisibility(View.GONE);

        // Exclusive posts and users with no ads never see the bottom subscribe button.
        if (post.getIsExclusive() == 1 || AppUtils.hasNoAds(prefs)) {
            footerButton.setVisibility(View.GONE);
        }

        switch (post.getPostType()) {
            case 1:
                qaLayout.setVisibility(View.GONE);
                postLayout.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                postFrame.setVisibility(View.GONE);
                imagePostFrame.setVisibility(View.GONE);
                statusFrame.setVisibility(View.VISIBLE);
                descriptionText.setVisibility(View.GONE);
                shareText.setVisibility(View.GONE);
                // An exclusive post stays locked unless it was purchased or the user has the
                // "isSubscription" flag. While it is locked, the overlay layouts are shown and the
                // share, like, flag and comment controls are disabled.
                if (post.getIsExclusive() == 1) {
                    if (post.getIsPurchased() == 1 || prefs.getBoolean("isSubscription", false)) {
                        exclusiveStatusLayout.setVisibility(View.GONE);
                        exclusiveIconLayout.setVisibility(View.GONE);
                        shareText.setEnabled(true);
                        likeText.setEnabled(true);
                        flagImage.setEnabled(true);
                        commentCountText.setEnabled(true);
                    } else {
                        exclusiveIconLayout.setVisibility(View.VISIBLE);
                        exclusiveStatusLayout.setVisibility(View.VISIBLE);
                        shareText.setEnabled(false);
                        likeText.setEnabled(false);
                        flagImage.setEnabled(false);
                        commentCountText.setEnabled(false);
                    }
                    post.getPrice();
                    shareText.setVisibility(View.GONE);
                } else {
                    shareText.setVisibility(View.GONE);
                    exclusiveStatusLayout.setVisibility(View.GONE);
                    exclusiveIconLayout.setVisibility(View.GONE);
                    shareText.setEnabled(true);
                    likeText.setEnabled(true);
                    flagImage.setEnabled(true);
                    commentCountText.setEnabled(true);
                }
                if (!AppUtils.isNullOrEmpty(post.getDescription())) {
                    statusText.setText((StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(post.getDescription()))));
                }
                // The status text is measured at screen width so its line count is known before
                // deciding how tall the exclusive overlay must be.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                statusText.measure(widthSpec, heightSpec);
                // Up to ten lines use the fixed list height; longer text uses its measured height.
                // The overlay then covers exactly the status area, for example a 14-line status
                // measuring 620 px gives the overlay 620 px.
                int statusHeight = (statusText.getLineCount() <= 10) ? (int) getResources().getDimension(R.dimen.postlist_status_height) : statusText.getMeasuredHeight();
                FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
                exclusiveStatusLayout.setLayoutParams(statusParams);
                if (!AppUtils.isNullOrEmpty(post.getCreatedDate()))
                    postDayAgo.setText(DateUtils.getTimeAgo(this, post.getCreatedDate()));
                if (artist != null) {
                    imageLoader.displayImage(artist.getProfileImage(), artistImage, imageOptions);
                    artistName.setText(artist.getName());
                }
                break;
            case 2:
                qaLayout.setVisibility(View.GONE);
                postLayout.setVisibility(View.VISIBLE);
                postFrame.setVisibility(View.GONE);
                imagePostFrame.setVisibility(View.VISIBLE);
                statusFrame.setVisibility(View.GONE);
                videoImage.setVisibility(View.GONE);
                shareText.setVisibility(View.GONE);
                exclusiveIcon.setVisibility(View.GONE);
                exclusiveIconLayout.setVisibility(View.GONE);
                if (post.getIsExclusive() == 1) {
                    if (post.getIsPurchased() == 1 || prefs.getBoolean("isSubscription", false)) {
                        shareText.setEnabled(true);
                        likeText.setEnabled(true);
                        flagImage.setEnabled(true);
                        commentCountText.setEnabled(true);
                    } else {
                        shareText.setEnabled(false);
                        likeText.setEnabled(false);
                        flagImage.setEnabled(false);
                        commentCountText.setEnabled(false);
                    }
                    post.getPrice();
                    shareText.setVisibility(View.GONE);
                    if (post.getAttachments().size() > 0) {
                        int height = 0;
                        // The pager height follows the first attachment's aspect ratio at screen
                        // width. Example: 720 high by 1280 wide at a 1080 px screen gives 720 *
                        // 1080 / 1280 = 607 px. An empty width or a height of "0" falls back to
                        // the fixed image height.
                        if (AppUtils.isNullOrEmpty(post.getAttachments().get(0).getWidth()) || post.getAttachments().get(0).getHeight().equalsIgnoreCase("0")) {
                            height = (int) getResources().getDimension(R.dimen.postlist_image_height);
                        } else {
                            height = (int) ((Double.parseDouble(post.getAttachments().get(0).getHeight()) * screenWidth) / Double.parseDouble(post.getAttachments().get(0).getWidth()));
                        }
                        FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        pager.setLayoutParams(pagerParams);
                        // Blur is on when the intent asks for it with kIsBlurImage, or otherwise
                        // when the post came through the wall-post fetch path. A subscription then
                        // switches it off.
                        boolean IsBlurImage = getIntent().getBooleanExtra("kIsBlurImage", false);
                        if (IsBlurImage) {
                            blurImage = IsBlurImage;
                        } else {
                            blurImage = isWallPost;
                        }
                        if (prefs.getBoolean("isSubscription", false))
                            blurImage = false;
                        pager.setAdapter(new PostImagesPagerAdapter(DetailsActivity.this, post.getAttachments(), blurImage));
                        pageIndicator.setViewPager(pager);
                        // INVISIBLE rather than GONE keeps the indicator's space, so a
                        // single-image post has the same layout height as a gallery.
                        if (post.getAttachments().size() == 1) {
                            pageIndicator.setVisibility(View.INVISIBLE);
                        } else {
                            pageIndicator.setVisibility(View.VISIBLE);
                        }
                        pageIndicator.setCentered(true);
                        pageIndicator.setFillColor(ContextCompat.getColor(this, R.color.indicator_color));
                        pageIndicator.setStrokeColor(ContextCompat.getColor(this, R.color.indicator_color));
                    } else {
                        imagePostFrame.setVisibility(View.GONE);
                    }
                } else {
                    exclusiveIconLayout.setVisibility(View.GONE);
                    shareText.setVisibility(View.GONE);
                    exclusiveIcon.setVisibility(View.GONE);
                    if (post.getAttachments().size() > 0) {
                        int height = 0;
                        if (AppUtils.isNullOrEmpty(post.getAttachments().get(0).getWidth()) || post.getAttachments().get(0).getHeight().equalsIgnoreCase("0")) {
                            height = (int) getResources().getDimension(R.dimen.postlist_image_height);
                        } else {
                            height = (int) ((Double.parseDouble(post.getAttachments().get(0).getHeight()) * screenWidth) / Double.parseDouble(post.getAttachments().get(0).getWidth()));
                        }
                        FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        pager.setLayoutParams(pagerParams);

                        boolean IsBlurImage = getIntent().getBooleanExtra("kIsBlurImage", false);

                        if (IsBlurImage) {
                            blurImage = IsBlurImage;
                        } else {
                            blurImage = isWallPost;
                        }
                        // For non-exclusive images, blur is switched off for ad-free users or when
                        // MainActivity's badge map already holds this post id, which
                        // unlockBlurredImages sets.
                        if (AppUtils.hasNoAds(prefs) || (MainActivity.getBadges().get(post.getPostId()) != null)) {
                            blurImage = false;
                        }
                        pager.setAdapter(new PostImagesPagerAdapter(DetailsActivity.this, post.getAttachments(), blurImage));
                        if (post.getAttachments().size() == 1) {
                            pageIndicator.setVisibility(View.INVISIBLE);
                        } else {
                            pageIndicator.setVisibility(View.VISIBLE);
                        }
                        pageIndicator.setViewPager(pager);
                        pageIndicator.setCentered(true);
                        pageIndicator.setFillColor(ContextCompat.getColor(this, R.color.indicator_color));
                        pageIndicator.setStrokeColor(ContextCompat.getColor(this, R.color.indicator_color));
                    } else {
                        imagePostFrame.setVisibility(View.GONE);
                    }
                    shareText.setEnabled(true);
                    likeText.setEnabled(true);
                    flagImage.setEnabled(true);
                    commentCountText.setEnabled(true);
                }
                if (!AppUtils.isNullOrEmpty(post.getDescription())) {
                    descriptionText.setVisibility(View.VISIBLE);
                    descriptionText.setText((StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(post.getDescription()))));
                } else {
                    descriptionText.setVisibility(View.GONE);
                }
                if (!AppUtils.isNullOrEmpty(post.getTitle())) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText((StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(post.getTitle()))));
                } else {
                    titleText.setVisibility(View.GONE);
                }
                if (!AppUtils.isNullOrEmpty(post.getCreatedDate()))
                    postDayAgo.setText(DateUtils.getTimeAgo(this, post.getCreatedDate()));
                if (artist != null) {
                    imageLoader.displayImage(artist.getProfileImage(), artistImage, imageOptions);
                    artistName.setText(artist.getName());
                }
                break;
            case 3:
                qaLayout.setVisibility(View.GONE);
                postLayout.setVisibility(View.VISIBLE);
                postFrame.setVisibility(View.VISIBLE);
                imagePostFrame.setVisibility(View.GONE);
                statusFrame.setVisibility(View.GONE);
                // Video posts show a thumbnail inside postFrame. On exclusive posts the play
                // overlay (videoImage) appears only once the post is purchased or the user is
                // subscribed.
                postImage.setVisibility(View.VISIBLE);
                shareText.setVisibility(View.VISIBLE);
                exclusiveLayout.setVisibility(View.GONE);
                exclusiveIconLayout.setVisibility(View.GONE);
                if (post.getIsExclusive() == 1) {
                    if (post.getIsPurchased() == 1 || prefs.getBoolean("isSubscription", false)) {
                        shareText.setEnabled(true);
                        likeText.setEnabled(true);
                        flagImage.setEnabled(true);
                        videoImage.setVisibility(View.VISIBLE);
                    } else {
                        shareText.setEnabled(false);
                        likeText.setEnabled(false);
                        flagImage.setEnabled(false);
                        videoImage.setVisibility(View.GONE);
                    }
                    post.getPrice();
                    shareText.setVisibility(View.GONE);
                    String imageUrl = post.getThumbnailUrl();
                    // When the "video quality" preference is true (the default), the HD thumbnail
                    // URL is used instead of the standard one. playVideoByQuality applies the same
                    // preference to the video URL.
                    boolean playVideo480 = prefs.getBoolean("video quality", true);
                    if (playVideo480) {
                        imageUrl = post.getHdThumbnailUrl();
                    }
                    if (!AppUtils.isNullOrEmpty(imageUrl)) {
                        int height = 0;
                        if (AppUtils.isNullOrEmpty(post.getThumbnailWidth()) || post.getThumbnailHeight().equalsIgnoreCase("0")) {
                            height = (int) getResources().getDimension(R.dimen.postlist_image_height);
                        } else {
                            // Same aspect-ratio sizing as the image pager, using the thumbnail's
                            // own width and height strings.
                            height = (int) ((Double.parseDouble(post.getThumbnailHeight()) * screenWidth) / Double.parseDouble(post.getThumbnailWidth()));
                        }
                        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        postImage.setLayoutParams(imageParams);
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        imageLoader.displayImage(imageUrl, postImage);
                        subsCaptionView.setVisibility(View.GONE);

                        imageLoader.displayImage(imageUrl, postImage, imageOptions,
                                new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        super.onLoadingStarted(imageUri, view);
                                        videoProgress.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        videoProgress.setVisibility(View.GONE);
                                        // Once the thumbnail has loaded, non-subscribers see it
                                        // replaced by a blurred copy. The progress bar is hidden
                                        // on both success and failure.
                                        if (!prefs.getBoolean("isSubscription", false)) {
                                            jp.wasabeef.blurry.Blurry.with(DetailsActivity.this).from(loadedImage).into(postImage);
                                            postImage.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    view.setOnClickListener(null);
                                                }
                                            });

                                        }

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        super.onLoadingFailed(imageUri, view, failReason);
                                        videoProgress.setVisibility(View.GONE);

                                    }
                                });
                    } else
                        postImage.setBackgroundColor(ContextCompat.getColor(this, R.color.image_background));
                } else {
                    exclusiveIconLayout.setVisibility(View.GONE);
                    shareText.setVisibility(View.GONE);
                    videoImage.setVisibility(View.VISIBLE);
                    exclusiveLayout.setVisibility(View.GONE);
                    String imageUrl = post.getThumbnailUrl();
                    boolean playVideo480 = prefs.getBoolean("video quality", true);
                    if (playVideo480) {
                        imageUrl = post.getHdThumbnailUrl();
                    }
                    if (!AppUtils.isNullOrEmpty(imageUrl)) {
                        int height = 0;
                        if (AppUtils.isNullOrEmpty(post.getThumbnailWidth()) || post.getThumbnailHeight().equalsIgnoreCase("0")) {
                            height = (int) getResources().getDimension(R.dimen.postlist_image_height);
                        } else {
                            height = (int) ((Double.parseDouble(post.getThumbnailHeight()) * screenWidth) / Double.parseDouble(post.getThumbnailWidth()));
                        }
                        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        postImage.setLayoutParams(imageParams);
                        subsCaptionView.setVisibility(View.GONE);
                        imageLoader.displayImage(imageUrl, postImage, imageOptions,
                                new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        super.onLoadingStarted(imageUri, view);
                                        videoProgress.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        videoProgress.setVisibility(View.GONE);

                                        // For non-exclusive videos, blur is applied unless the
                                        // user is ad-free or the post's id is already in
                                        // MainActivity's badge map.
                                        if (!AppUtils.hasNoAds(prefs) && MainActivity.getBadges().get(post.getPostId()) == null) {
                                            jp.wasabeef.blurry.Blurry.with(DetailsActivity.this).from(loadedImage).into(postImage);
                                            postImage.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    view.setOnClickListener(null);
                                                }
                                            });

                                        }

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        super.onLoadingFailed(imageUri, view, failReason);
                                        videoProgress.setVisibility(View.GONE);

                                    }
                                }
                        );
                    } else
                        postImage.setBackgroundColor(ContextCompat.getColor(this, R.color.image_background));

                    shareText.setEnabled(true);
                    likeText.setEnabled(true);
                    flagImage.setEnabled(true);
                    commentCountText.setEnabled(true);
                }
                if (!AppUtils.isNullOrEmpty(post.getDescription())) {
                    descriptionText.setVisibility(View.VISIBLE);
                    descriptionText.setText((StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(post.getDescription()))));
                } else {
                    descriptionText.setVisibility(View.GONE);
                }
                if (!AppUtils.isNullOrEmpty(post.getTitle())) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText((StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(post.getTitle()))));
                } else {
                    titleText.setVisibility(View.GONE);
                }
                if (!AppUtils.isNullOrEmpty(post.getCreatedDate()))
                    postDayAgo.setText(DateUtils.getTimeAgo(this, post.getCreatedDate()));
                if (artist != null) {
                    imageLoader.displayImage(artist.getProfileImage(), artistImage, imageOptions);
                    artistName.setText(artist.getName());
                }
                break;
            case 4:
                qaLayout.setVisibility(View.VISIBLE);
                postLayout.setVisibility(View.GONE);
                shareText.setVisibility(View.GONE);
                // A question type of "1" is a text question with a text answer; any other value is
                // treated as a video question with a video answer.
                if (post.getQuestionType().equalsIgnoreCase("1")) {
                    textQueLayout.setVisibility(View.VISIBLE);
                    videoQueLayout.setVisibility(View.GONE);
                    if (!AppUtils.isNullOrEmpty(post.getUserImage())) {
                        imageLoader.displayImage(post.getUserImage(), textUserProfile, imageOptions);
                    }
                    // The asker's name and a colon are wrapped in bold HTML tags before the
                    // question body. For user "Sam" and body "Hi" this gives "<B>Sam : </B>Hi"
                    // rendered by Html.fromHtml.
                    String que = String.format("%s %s", post.getUserName(), ": ");
                    String decodeString = "<B>" + que + "</B>" + (StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(post.getDescription())));
                    textQueText.setText(Html.fromHtml(decodeString));
                    if (!AppUtils.isNullOrEmpty(post.getCreatedDate()))
                        textQueDayAgo.setText(DateUtils.getTimeAgo(this, post.getCreatedDate()));

                    if (!AppUtils.isNullOrEmpty(artist.getProfileImage())) {
                        imageLoader.displayImage(artist.getProfileImage(), textArtistImage, imageOptions);
                    }
                    // The answer block is shown only when an answer exists, and it uses the
                    // artist's name as its bold prefix. The post's created date is reused for the
                    // answer time.
                    if (!AppUtils.isNullOrEmpty(post.getAnswer())) {
                        textAnsLayout.setVisibility(View.VISIBLE);
                        textAnsText.setText(post.getAnswer());
                        String TextAns = String.format("%s %s", artist.getName(), ": ");
                        String decodeStringAns = "<B>" + TextAns + "</B>" + (StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(post.getAnswer())));
                        textAnsText.setText(Html.fromHtml(decodeStringAns));
                        if (!AppUtils.isNullOrEmpty(post.getCreatedDate()))
                            textAnsDayAgo.setText(DateUtils.getTimeAgo(this, post.getCreatedDate()));

                    } else {
                        textAnsLayout.setVisibility(View.GONE);
                    }

                    // Photo and audio replies are bound only for text questions, using the whole
                    // content view as the root in which ReplyBinder looks for its views.
                    ReplyBinder.showPhotoReplies(post, findViewById(android.R.id.content));
                    ReplyBinder.showAudioReply(this, post, findViewById(android.R.id.content));

                } else {
                    textQueLayout.setVisibility(View.GONE);
                    videoQueLayout.setVisibility(View.VISIBLE);
                    if (!AppUtils.isNullOrEmpty(post.getUserImage())) {
                        imageLoader.displayImage(post.getUserImage(), userProfile, imageOptions);
                    }
                    videoQueUserName.setText(post.getUserName());
                    if (!AppUtils.isNullOrEmpty(post.getCreatedDate())) {
                        videoQueDayAgo.setText(DateUtils.getTimeAgo(this, post.getCreatedDate()));
                    } else {
                        videoQueDayAgo.setText("");
                    }
                    // The question line is built from string resources around the artist's name.
                    // The answer line is built from the artist prefix, a greeting to the asker and
                    // the link text.
                    String queAsk = getString(R.string.Hey) + artist.getName() + "," + getString(R.string.que_msg);
                    videoQueText.setText(queAsk);
                    if (!AppUtils.isNullOrEmpty(post.getThumbnailUrl())) {
                        int height = 0;
                        if (AppUtils.isNullOrEmpty(post.getThumbnailWidth()) || post.getThumbnailHeight().equalsIgnoreCase("0")) {
                            height = (int) getResources().getDimension(R.dimen.postlist_image_height);
                        } else {
                            height = (int) ((Double.parseDouble(post.getThumbnailHeight()) * screenWidth) / Double.parseDouble(post.getThumbnailWidth()));
                        }
                        FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        videoThumbImage.setLayoutParams(thumbParams);
                        imageLoader.displayImage(post.getThumbnailUrl(), videoThumbImage);
                    } else
                        videoThumbImage.setBackgroundColor(ContextCompat.getColor(this, R.color.image_background));
                    if (!AppUtils.isNullOrEmpty(artist.getProfileImage())) {
                        imageLoader.displayImage(artist.getProfileImage(), artistProfileImage, imageOptions);
                    }
                    String ansThis = String.format("%s %s", artist.getName(), ": ");
                    String heyText = getString(R.string.Hey) + post.getUserName() + ","
                            + getString(R.string.ans_msg);
                    String videoLinkText = getString(R.string.this_video);
                    String mainTxt = ansThis + heyText + videoLinkText;

                    // Span ranges are character offsets into mainTxt. The bold prefix covers 0 to
                    // ansThis.length(); the link part runs from the first occurrence of
                    // videoLinkText to the end of the string.
                    Spannable sb = new SpannableString(mainTxt);

                    // the artist name prefix is bold
                    sb.setSpan(new StyleSpan(Typeface.BOLD), 0, ansThis.length(),
                            0);
                    sb.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(this,
                                    R.color.video_text_color)), mainTxt
                                    .indexOf(videoLinkText), mainTxt.length(), 0);

                    // VideoLinkSpan plays the answer video when tapped. LinkMovementMethod is
                    // needed for a TextView to pass taps on to a ClickableSpan.
                    sb.setSpan(new VideoLinkSpan(videoLinkText), mainTxt.indexOf(videoLinkText),
                            mainTxt.length(), 0);
                    sb.setSpan(new StyleSpan(Typeface.BOLD), mainTxt.indexOf(videoLinkText), mainTxt.length(),
                            0);
                    videoAnsText.setText(sb);
                    videoAnsText.setMovementMethod(LinkMovementMethod.getInstance());
                    if (!AppUtils.isNullOrEmpty(post.getCreatedDate())) {
                        videoAnsDayAgo.setText(DateUtils.getTimeAgo(this, post.getCreatedDate()));
                    }
                }
                shareText.setVisibility(View.GONE);

                break;
            default:
                break;
        }
        // The price is hidden when the stored "ProductType_Subscription" equals "2"; any other
        // value, including the empty default, shows it.
        if (prefs.getString("ProductType_Subscription", "").equalsIgnoreCase("2")) {
            priceText.setVisibility(View.GONE);
        } else {
            priceText.setVisibility(View.VISIBLE);
        }

        // A positive likeId means the current user already likes the post, so the pressed icon is
        // shown.
        if (post.getLikeId() > 0) {
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_pressed, 0, 0, 0);
        } else {
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_normal, 0, 0, 0);
        }

        // The flag image in the post body is always hidden. Flag state is shown through the bottom
        // bar's icon instead, which setFlagVisibility updates from the flag id.
        flagImage.setVisibility(View.GONE);
        bottomBarHelper.setFlagVisibility(post.getFlagId());

        String countLike = AppUtils.formatCount(post.getLikeCount());
        likeText.setText(countLike);
        shareText.setText(String.valueOf(post.getShareCount()));
        String countComments = AppUtils.formatCount(post.getCommentCount());
        commentCountText.setText(countComments);
        // One-shot layout listener: it removes itself on the first pass and keeps the measured
        // height for the scroll that follows a successful comment.
        detailsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                detailsLayout.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                int contentWidth = detailsLayout.getMeasuredWidth();
                contentHeight = detailsLayout.getMeasuredHeight();

            }
        });
    }

    /**
     * Acts only when AppUtils.hasNoAds is true. It then turns blur off, hides the caption and
     * records the post in MainActivity's badge map so later visits skip the blur, and rebuilds the
     * pager with the adapter constructor that takes no blur flag.
     */
    private void unlockBlurredImages() {
        if (AppUtils.hasNoAds(prefs)) {
            this.blurImage = false;
            this.subsCaptionView.setVisibility(View.GONE);
            MainActivity.getBadges().put(this.post.getPostId(), true);
            this.pager.setAdapter(new PostImagesPagerAdapter(this, this.post.getAttachments()));
        }
    }

    /**
     * Replies always attach to a top-level comment. Example: replying to comment 42 whose parent
     * is 7 sets replyToId to 7, while replying to top-level comment 7 also gives 7.
     */
    @Override
    public void onReplyClick(int position) {
        Comment comment = comments.get(position);
        replyToId = ((comment.getParentId() == 0) ? comment.getCommentId() : comment.getParentId());
        keyboardHelper.showKeyboard();
    }

    /**
     * Guests are sent to SplashActivity and this screen finishes. For users, the row's like state
     * and count change at once and the icon on the tapped view is swapped before the request is
     * sent.
     */
    @Override
    public void onLikeClick(int position, TextView view) {
        if (!prefs.getBoolean("isLogin", false)) {
            startActivity(new Intent(DetailsActivity.this, SplashActivity.class));
            finish();
            return;
        }
        likeCommentPosition = position;
        requestManager.setShowProgress(true);
        // Holds the existing like id when unliking so the server can remove that like; 0 means a
        // new like. A new like is marked locally with likeId 1.
        int like = 0;
        if (comments.size() > 0) {
            Log.e(TAG, "called when clicked======>> 2");
            if (comments.get(likeCommentPosition).getLikeId() > 0) {
                Log.e(TAG, "called when clicked======>> 3");
                like = comments.get(likeCommentPosition).getLikeId();
                comments.get(likeCommentPosition).setLikeId(0);
                if (comments.get(likeCommentPosition).getLikeCount() > 0) {
                    comments.get(likeCommentPosition).setLikeCount(comments.get(likeCommentPosition).getLikeCount() - 1);

                    view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_normal, 0, 0, 0);

                }
            } else {

                Log.e(TAG, "called when clicked======>> 4");
                comments.get(likeCommentPosition).setLikeId(1);
                comments.get(likeCommentPosition).setLikeCount(comments.get(likeCommentPosition).getLikeCount() + 1);
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_pressed, 0, 0, 0);
            }
        }
        int commentId = comments.get(likeCommentPosition).getCommentId();
        requestManager.setShowProgress(true);

        // Sent to user/likecomment with the post, the profile id, the comment id and its message.
        // The answer only triggers an adapter refresh, because the row was already changed above.
        likeCommentRequestId = requestManager.sendRequest(RequestBuilder.buildActivityParams(post.getPostId(),
                188, prefs.getInt("profile_id", 0),
                1, 2, commentId, comments.get(likeCommentPosition).getMessage(), like, 3, prefs.getString("language_param", "english")),
                this, TAG, HttpMethod.POST, "user/likecomment");
    }

    /**
     * Routes each answer by comparing requestId with the stored ids. Every branch runs inside one
     * try block, so malformed JSON or an index error is printed and the rest of that branch is
     * skipped.
     */
    @Override
    public void onResponse(int requestId, String response) {
        try {
            // The like was already shown optimistically in likePost. This branch only clears the
            // in-progress flag, redraws from post and stores post back into the list that origin
            // names.
            if (requestId == likePostRequestId) {
                likeInProgress = false;
                if (AppUtils.isNullOrEmpty(response))
                    return;

                if (post.getLikeId() > 0) {
                    likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_pressed, 0, 0, 0);
                } else {
                    likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_normal, 0, 0, 0);
                }

                String countLike = AppUtils.formatCount(post.getLikeCount());
                likeText.setText(countLike);

                if (AppUtils.isNullOrEmpty(origin)) {
                    return;
                }

                // Only the three known origins write back, and each does so only when postPosition
                // is inside its list. A "return" here leaves onResponse altogether.
                switch (origin) {
                    case "QA":
                        if (MainActivity.historyItems.size() <= postPosition)
                            return;
                        MainActivity.historyItems.set(postPosition, post);
                        break;
                    case "EXCLUSIVE":
                        if (MainActivity.favoriteItems.size() <= postPosition)
                            return;
                        MainActivity.favoriteItems.set(postPosition, post);
                        break;
                    case "HOME":
                        if (MainActivity.feedItems.size() <= postPosition)
                            return;
                        MainActivity.feedItems.set(postPosition, post);
                        break;
                    default:
                        return;
                }

            } else if (requestId == flagPostRequestId) {
                flagInProgress = false;
                if (AppUtils.isNullOrEmpty(response))
                    return;

                // The server's flag id from the first returned message replaces the optimistic
                // value that flagPost set. Post-detail lists are written back only for the
                // EXCLUSIVE and HOME origins.
                MessageListResponse flagResponse = new Gson().fromJson(response, MessageListResponse.class);

                if (flagResponse != null && flagResponse.getStatus() == 1) {
                    ChatMessage messageValue = flagResponse.getMessages().get(0);
                    post.setFlagId(messageValue.getFlagId());

                    if (post.getFlagId() > 0) {
                        flagImage.setImageResource(R.drawable.ic_report_pressed);
                    } else {
                        flagImage.setImageResource(R.drawable.ic_report_normal);
                    }

                    bottomBarHelper.setFlagVisibility(post.getFlagId());

                    if (origin != null && origin.equals("EXCLUSIVE")) {
                        if (MainActivity.favoriteItems.size() <= postPosition)
                            return;

                        MainActivity.favoriteItems.set(postPosition, post);
                    } else if ("HOME".equals(origin)) {
                        if (MainActivity.feedItems.size() <= postPosition)
                            return;

                        MainActivity.feedItems.set(postPosition, post);
                    }
                }
            } else if (requestId == shareFacebookRequestId
                    || requestId == shareTwitterRequestId
                    || requestId == shareEmailRequestId
                    || requestId == shareSmsRequestId
                    || requestId == shareWhatsAppRequestId) {
                // AppUtils.handleCountResponse is given the post and the raw response, and the
                // share counter is then redrawn from post.getShareCount().
                AppUtils.handleCountResponse(null, post, response);
                shareText.setText(String.valueOf(post.getShareCount()));
            } else if (requestId == commentListRequestId) {
                if (!AppUtils.isNullOrEmpty(response)) {
                    CommentListResponse commentListResponse = new Gson().fromJson(response, CommentListResponse.class);
                    // An empty page or a null parse leaves the list, the count and pageIndex
                    // untouched. On the first page that also means the bottom-reached listener is
                    // never set.
                    if (commentListResponse != null && commentListResponse.getComments().size() > 0) {

                        comments.clear();
                        // The list contents are replaced by the flattened page, with replies
                        // placed into the same list as their parents, while the post keeps the
                        // unflattened comments.
                        comments.addAll(AppUtils.flattenList(commentListResponse.getComments()));
                        commentCount = commentListResponse.getTotalCount();
                        post.setCommentCount(commentCount);
                        post.setComments(commentListResponse.getComments());
                        pageIndex++;
                        // Paging stops once the flattened size equals the server total. For
                        // example, 25 loaded of 25 removes the footer and clears hasMoreComments.
                        if (comments.size() == commentListResponse.getTotalCount()) {
                            hasMoreComments = false;
                            if (commentList.getFooterViewsCount() > 0) {
                                commentList.removeFooterView(footerView);
                            }
                        }
                        if (commentAdapter != null) {
                            commentAdapter.notifyDataSetChanged();
                            setListViewHeightToContent(commentList);
                        } else {
                            commentAdapter = new CommentsAdapter(DetailsActivity.this, comments, prefs.getInt("user_id", 0), this);
                            commentList.setAdapter(commentAdapter);
                            setListViewHeightToContent(commentList);
                        }
                        // Set only after real comments exist, so reaching the bottom of an empty
                        // post never sends page requests.
                        scrollView.setOnBottomReachedListener(bottomReachedListener);
                    }
                }

            } else if (requestId == likeCommentRequestId) {
                if (!AppUtils.isNullOrEmpty(response)) {
                    Comment comment = comments.get(likeCommentPosition);
                    commentAdapter.notifyDataSetChanged();
                }
            } else if (requestId == flagCommentRequestId) {
                if (!AppUtils.isNullOrEmpty(response)) {
                    Comment comment = comments.get(flagCommentPosition);
                    AppUtils.handleCommentFlagResponse(commentAdapter, comment, response);
                }
            } else if (requestId == postCommentRequestId) {
                // AppUtils.getStatusCode must return 1. Any other status leaves the input text,
                // the sticker and the reply target as they were, so the user can try again.
                if (!AppUtils.isNullOrEmpty(response)) {
                    int statusCode = AppUtils.getStatusCode(response);
                    if (statusCode == 1) {
                        hasMoreComments = true;
                        commentCount++;
                        String formatCount = AppUtils.formatCount(commentCount);
                        commentCountText.setText(formatCount);
                        hasSticker = false;
                        stickerLayout.setVisibility(View.GONE);
                        commentList.setVisibility(View.VISIBLE);
                        commentInput.setText("");
                        replyToId = 0;
                        // Posted to the scroll view so the scroll happens after the pending layout
                        // pass, using the height measured when the post was first laid out.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, contentHeight);
                            }
                        });
                        if (!AppUtils.isNullOrEmpty(origin)) {
                            switch (origin) {
                                case "QA":
                                    if (MainActivity.historyItems.size() > postPosition)
                                        MainActivity.historyItems.get(postPosition).setCommentCount(commentCount);
                                    break;
                                case "EXCLUSIVE":
                                    if (MainActivity.favoriteItems.size() > postPosition)
                                        MainActivity.favoriteItems.get(postPosition).setCommentCount(commentCount);
                                    break;
                                case "HOME":
                                    if (MainActivity.feedItems.size() > postPosition)
                                        MainActivity.feedItems.get(postPosition).setCommentCount(commentCount);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // After a new comment the whole list is reloaded from page 1, so it shows
                        // where the server placed the comment, with its server id.
                        pageIndex = 1;
                        loadComments(true);
                    }
                }
            } else if (requestId == deleteCommentRequestId) {
                if (!AppUtils.isNullOrEmpty(response)) {
                    StatusResponse deleteResponse = new Gson().fromJson(
                            response, StatusResponse.class);
                    // Only a status of 1 removes the row; any other answer keeps it. The count is
                    // lowered by one but not below zero.
                    if (deleteResponse != null && deleteResponse.getStatus() == 1) {
                        if (!comments.isEmpty()) {
                            comments.remove(selectedCommentPosition);
                            if (commentCount > 0) {
                                commentCount -= 1;
                                String formatCount = AppUtils
                                        .formatCount(commentCount);
                                commentCountText.setText(formatCount);
                            }
                            if (commentAdapter != null) {
                                commentAdapter.notifyDataSetChanged();
                                setListViewHeightToContent(commentList);
                            }

                            if (!AppUtils.isNullOrEmpty(origin)) {
                                switch (origin) {
                                    case "QA":
                                        if (MainActivity.historyItems.size() <= postPosition)
                                            return;
                                        MainActivity.historyItems.get(postPosition).setCommentCount(commentCount);
                                        break;
                                    case "EXCLUSIVE":
                                        if (MainActivity.favoriteItems.size() <= postPosition)
                                            return;
                                        MainActivity.favoriteItems.get(postPosition).setCommentCount(commentCount);
                                        break;
                                    case "HOME":
                                        if (MainActivity.feedItems.size() <= postPosition)
                                            return;
                                        MainActivity.feedItems.get(postPosition).setCommentCount(commentCount);
                                        break;
                                    default:
                                        return;
                                }
                            }

                        }
                    }
                }
            } else if (requestId == postRequestId) {
                // Path for posts fetched by request: the first item of the response becomes post,
                // and setupViews runs with isWallpost true, which turns blur on by default for
                // images.
                post = new ArtistResponse(response).getItems().get(0);
                setupViews(savedState, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A non-null request means the post must be fetched. postPosition 0 and an empty origin then
     * match none of the list cases, so no MainActivity list is updated from this screen. A null
     * request means the post, its list position and origin come from the intent extras.
     */
    @Override
    public void onItemLoaded(ApiRequest apiRequest) {
        if (apiRequest != null) {
            postPosition = 0;
            origin = "";
            postRequestId = ContentManager.getInstance().requestContent(this, apiRequest, this);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                postPosition = extras.getInt("position");
                post = (ChatMessage) extras.getParcelable("data");
                origin = extras.getString("from");
            }
            setupViews(savedState, false);
        }

        // The Facebook share callback is registered here for both paths. Its results arrive
        // through callbackManager, which onActivityResult feeds.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback() {

            @Override
            public void onSuccess(Object result) {
                Sharer.Result sharerResult = (Sharer.Result) result;
                // A share is recorded on the server only when Facebook returns a post id and the
                // user is logged in. A guest is sent to SplashActivity without closing this
                // screen.
                if (!AppUtils.isNullOrEmpty(sharerResult.getPostId())) {

                    if (!prefs.getBoolean("isLogin", false)) {
                        startActivity(new Intent(DetailsActivity.this, SplashActivity.class));
                        return;
                    }

                    requestManager.setShowProgress(true);
                    shareFacebookRequestId = requestManager.sendRequest(RequestBuilder.buildActivityTypeParams(
                            post.getPostId(), 188,
                            prefs.getInt("profile_id", 0),
                            3, 3,
                            prefs.getString("language_param", "english")), DetailsActivity.this,
                            ToolbarActivity.TAG, HttpMethod.POST, "user/share");
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                AppUtils.showToast(DetailsActivity.this, error.getMessage());
            }

        });
    }

    /**
     * Requests page pageIndex of the post's comments. showActivity decides whether the blocking
     * progress indicator appears, so the first load shows it and bottom-reached loads do not.
     */
    public void loadComments(boolean showActivity) {
        requestManager.setShowProgress(showActivity);
        commentListRequestId = requestManager.sendRequest(RequestBuilder.buildPostPageParams(post.getPostId(),
                188, prefs.getInt("profile_id", 0), 3,
                pageIndex, prefs.getString("language_param", "english")), this, TAG, HttpMethod.POST,
                "user/newcommentlist");
    }

    /**
     * Unlike liking a comment, reporting changes nothing locally. The confirmation text depends on
     * whether the row is already flagged, and the result is applied by
     * AppUtils.handleCommentFlagResponse.
     */
    @Override
    public void onReportClick(int position) {
        if (!prefs.getBoolean("isLogin", false)) {
            startActivity(new Intent(DetailsActivity.this, SplashActivity.class));
            finish();
            return;
        }
        flagCommentPosition = position;

        String msg = "";
        if (comments.size() > 0) {
            if (comments.get(flagCommentPosition).getFlagId() > 0) {
                msg = getString(R.string.unflag_post_alert);
            } else {
                msg = getString(R.string.flag_post_alert);
            }
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DetailsActivity.this, R.style.AlertDialogTheme);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Sends the existing flag id to remove a flag, or 0 to add one.
                int flagId = 0;

                if ((comments.size() > 0) && comments.get(flagCommentPosition).getFlagId() > 0) {
                    flagId = comments.get(flagCommentPosition).getFlagId();
                }
                int commentId = comments.get(flagCommentPosition).getCommentId();
                requestManager.setShowProgress(true);
                flagCommentRequestId = requestManager.sendRequest(
                        RequestBuilder.buildActivityParams(post.getPostId(),
                                188,
                                prefs.getInt("profile_id", 0), 5,
                                2, commentId,
                                comments.get(flagCommentPosition).getMessage(), flagId, 3,
                                prefs.getString("language_param", "english")), DetailsActivity.this, ToolbarActivity.TAG,
                        HttpMethod.POST, "user/flag");
            }
        });
        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

    }

    /**
     * Shows an error alert only for ids of actions listed here. Both in-progress flags are cleared
     * for any error, so like and flag can be tried again.
     */
    @Override
    public void onError(int requestId, String errorMessage) {
        if (requestId == likePostRequestId
                || requestId == flagPostRequestId
                || requestId == shareFacebookRequestId
                || requestId == flagCommentRequestId
                || requestId == likeCommentRequestId
                || requestId == commentListRequestId
                || requestId == shareTwitterRequestId
                || requestId == shareEmailRequestId
                || requestId == shareSmsRequestId
                || requestId == shareWhatsAppRequestId
                || requestId == postCommentRequestId
                || requestId == deleteCommentRequestId) {
            AppUtils.showAlertDialog(this, getString(R.string.error), errorMessage);
        }
        likeInProgress = false;
        flagInProgress = false;
    }

    @Override
    public void onBillingStarted(BillingProduct product) {

    }

    @Override
    public void onBillingResult(BillingProduct product, Object result) {

    }

    @Override
    public void onProductsLoaded(Map<String, Object> map) {

    }

    /**
     * Billing errors and completions both call unlockBlurredImages, which changes nothing unless
     * AppUtils.hasNoAds reports the ad-free state in prefs.
     */
    @Override
    public void onBillingError(BillingProduct product, BillingError error) {
        unlockBlurredImages();
    }

    @Override
    public void onBillingCompleted(BillingProduct product) {
        unlockBlurredImages();
    }

    @Override
    public void onBillingUpdated(BillingProduct product, Object result) {

    }

    @Override
    public void onBillingCancelled(BillingProduct product) {

    }

    /**
     * Guests are sent to SplashActivity and this screen finishes. For users, the like is toggled
     * on post at once and the request runs without a progress indicator, so the UI never waits for
     * the server.
     */
    public void likePost() {

        if (!prefs.getBoolean("isLogin", false)) {
            startActivity(new Intent(DetailsActivity.this, SplashActivity.class));
            finish();
            return;
        }

        // A tap while a like request is pending is ignored; the flag is cleared when that request
        // answers or fails.
        if (likeInProgress)
            return;
        likeInProgress = true;

        int like = 0;
        // Unliking sends the current like id and lowers the count, but not below zero. Liking
        // marks likeId as 1 and raises the count; e.g. 9 becomes 10 and is shown through
        // AppUtils.formatCount.
        if (post.getLikeId() > 0) {
            like = post.getLikeId();
            post.setLikeId(0);
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_normal, 0, 0, 0);
            if (post.getLikeCount() > 0) {
                post.setLikeCount(post.getLikeCount() - 1);
            }
        } else {
            post.setLikeId(1);
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_pressed, 0, 0, 0);
            post.setLikeCount(post.getLikeCount() + 1);
        }
        String countLike = AppUtils.formatCount(post.getLikeCount());
        likeText.setText(countLike);

        requestManager.setShowProgress(false);
        likePostRequestId = requestManager.sendRequest(RequestBuilder.buildActivityParams(post.getPostId(),
                188, prefs.getInt("profile_id", 0),
                1, 1, post.getPostId(), "", like, 3, prefs.getString("language_param", "english")),
                this, TAG, HttpMethod.POST, "user/likepost");
    }

    /**
     * Asks for confirmation first. The in-progress flag is set only after "yes", so cancelling
     * leaves flagging available.
     */
    public void flagPost() {
        if (!prefs.getBoolean("isLogin", false)) {
            startActivity(new Intent(DetailsActivity.this, SplashActivity.class));
            finish();
            return;
        }

        if (flagInProgress)
            return;

        String msg = "";
        if (post != null) {
            msg = getString(post.getFlagId() > 0 ? R.string.unflag_post_alert : R.string.flag_post_alert);
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DetailsActivity.this, R.style.AlertDialogTheme);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The flag state is flipped locally and on the bottom bar before the request, and
                // the flag id in the response later overrides it. flag carries the old id when
                // unflagging and 0 when flagging.
                flagInProgress = true;
                int flag = 0;
                if (post.getFlagId() > 0) {
                    flag = post.getFlagId();
                    post.setFlagId(0);
                    flagImage.setImageResource(R.drawable.ic_report_normal);
                } else {
                    post.setFlagId(1);
                    flagImage.setImageResource(R.drawable.ic_report_pressed);
                }
                bottomBarHelper.setFlagVisibility(post.getFlagId());
                requestManager.setShowProgress(false);
                flagPostRequestId = requestManager
                        .sendRequest(RequestBuilder.buildActivityParams(post.getPostId(),
                                188, prefs.getInt("profile_id", 0),
                                5, 1,
                                post.getPostId(), "", flag, 3, prefs.getString("language_param", "english")), DetailsActivity.this,
                                ToolbarActivity.TAG, HttpMethod.POST, "user/flag");

            }
        });
        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Builds one share link for the post and offers SMS, WhatsApp, email, Facebook and Twitter.
     * Every channel except Facebook records the share on the server as soon as the app is opened,
     * and only for logged-in users; Facebook records it only in its success callback.
     */
    @SuppressWarnings("deprecation")
    public void showShareDialog() {
        final Dialog dialog = new Dialog(this, R.style.AppTheme_Dialog);
        dialog.setContentView(R.layout.dialog_share);
        Button btnFacebook = dialog.findViewById(R.id.btnShareFacebook);
        Button btnTwitter = dialog.findViewById(R.id.btnShareTwitter);
        Button btnSms = dialog.findViewById(R.id.btnShareSms);
        Button btnWhatsApp = dialog.findViewById(R.id.btnShareWhatsApp);
        Button btnEmail = dialog.findViewById(R.id.btnShareEmail);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        try {
            // The link is formatted from AwsConfig's pattern with the post id, the URL-encoded app
            // name, the URL scheme and the package name. UTF-8 is always available in Java, so the
            // catch is not expected to run.
            this.shareUrl = String.format(
                    Locale.getDefault(),
                    AwsConfig.getShareUrlFormat(),
                    Integer.valueOf(post.getPostId()),
                    URLEncoder.encode(getString(R.string.app_name), "UTF-8"),
                    getString(R.string.url_scheme),
                    getApplicationContext().getPackageName());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The same message with the link is used for SMS and WhatsApp. Twitter builds its own text
        // and attaches the link separately.
        final String shareMessage = "Please view " + getString(R.string.app_name)
                + " post or download app from below link \n " + shareUrl;
        AppLogger.debug(TAG, "mShareUrl :: " + shareUrl);
        final String subject = prefs.getString("user_name", "") + " thought you will find this interesting";
        btnSms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // From KitKat on, the intent is aimed at the default SMS app when one is
                    // reported, and plain ACTION_SEND is used otherwise. Older versions use the
                    // legacy mms-sms view intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(DetailsActivity.this);
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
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

                    // The share is recorded only after the SMS app has been started without an
                    // exception. A guest is sent to SplashActivity while this screen stays open.
                    if (!prefs.getBoolean("isLogin", false)) {
                        startActivity(new Intent(DetailsActivity.this, SplashActivity.class));
                        return;
                    }

                    requestManager.setShowProgress(true);
                    shareSmsRequestId = requestManager.sendRequest(RequestBuilder.buildActivityTypeParams(
                            post.getPostId(), 188,
                            prefs.getInt("profile_id", 0),
                            8, 3,
                            prefs.getString("language_param", "english")), DetailsActivity.this,
                            ToolbarActivity.TAG, HttpMethod.POST, "user/share");

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showAlertDialog(DetailsActivity.this, null,
                            getResources()
                                    .getString(R.string.share_sms_not_supported));
                }

            }
        });

        btnWhatsApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // WhatsApp is addressed by package name, and only when it is installed; otherwise
                // an alert explains that it is missing and nothing is recorded.
                if (AppUtils.isPackageInstalled("com.whatsapp", DetailsActivity.this)) {

                    Intent sendIntent = new Intent();
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);

                    if (!prefs.getBoolean("isLogin", false)) {
                        startActivity(new Intent(DetailsActivity.this, SplashActivity.class));
                        return;
                    }

                    requestManager.setShowProgress(true);
                    shareWhatsAppRequestId = requestManager.sendRequest(RequestBuilder.buildActivityTypeParams(
                            post.getPostId(), 188,
                            prefs.getInt("profile_id", 0),
                            7, 3,
                            prefs.getString("language_param", "english")), DetailsActivity.this,
                            ToolbarActivity.TAG, HttpMethod.POST, "user/share");

                } else {
                    AppUtils.showAlertDialog(DetailsActivity.this, null,
                            getResources()
                                    .getString(R.string.whatsapp_not_installed));
                }
            }
        });

        btnEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                // The email body is HTML with a bold link to shareUrl, turned into styled text by
                // Html.fromHtml. The subject names the sender from the "user_name" preference.
                String message = "<a href=" + shareUrl + ">"
                        + "<b> " + getString(R.string.click_here) + " </b></a> "
                        + getString(R.string.to_view) + " " + getString(R.string.app_name) + " " + getString(R.string.share_email_content);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        subject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        Html.fromHtml(message));
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));

                if (!prefs.getBoolean("isLogin", false)) {
                    startActivity(new Intent(DetailsActivity.this, SplashActivity.class));
                    return;
                }

                requestManager.setShowProgress(true);
                shareEmailRequestId = requestManager.sendRequest(RequestBuilder.buildActivityTypeParams(
                        post.getPostId(), 188,
                        prefs.getInt("profile_id", 0),
                        6, 3,
                        prefs.getString("language_param", "english")), DetailsActivity.this,
                        ToolbarActivity.TAG, HttpMethod.POST, "user/share");

            }
        });

        btnFacebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Nothing is recorded here; the share is counted in the ShareDialog callback
                // registered in onItemLoaded, and only once Facebook returns a post id.
                if (ShareDialog
                        .canShow(ShareLinkContent.class)) {
                    AppLogger.debug(ToolbarActivity.TAG, "mShareUrl :: " + shareUrl);
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(
                                    Uri.parse(shareUrl))
                            .build();
                    shareDialog.show(linkContent);
                }
            }
        });

        btnTwitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder builder;
                try {

                    // Here the share is recorded before the composer opens, unlike the other
                    // channels, and guests are sent to SplashActivity but still reach the
                    // composer.
                    if (!prefs.getBoolean("isLogin", false)) {
                        startActivity(new Intent(DetailsActivity.this, SplashActivity.class));
                    } else {
                        requestManager.setShowProgress(true);
                        shareTwitterRequestId = requestManager.sendRequest(RequestBuilder.buildActivityTypeParams(
                                post.getPostId(), 188,
                                prefs.getInt("profile_id", 0),
                                4, 3,
                                prefs.getString("language_param", "english")), DetailsActivity.this,
                                ToolbarActivity.TAG, HttpMethod.POST, "user/share");
                    }
                    String TweetMsg = "Please view " + getString(R.string.app_name)
                            + " post or download app from below link\n";
                    // new URL throws for a null or malformed shareUrl. builder is then null and
                    // the composer is not shown.
                    builder = new com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder(DetailsActivity.this).text(TweetMsg)
                            .url(new URL(shareUrl));

                } catch (Exception e) {
                    e.printStackTrace();
                    builder = null;
                }
                if (builder != null) {
                    builder.show();
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses the HD video URL when the "video quality" preference is true (the default) and the
     * standard URL otherwise. Ads are requested unless the user is ad-free or the post is
     * exclusive. An empty URL shows the video-is-processing alert.
     */
    public void playVideoByQuality() {
        String videoUrl = post.getVideoUrl();
        boolean playVideo480 = prefs.getBoolean("video quality", true);
        if (playVideo480) {
            videoUrl = post.getHdVideoUrl();
        }
        if (!AppUtils.isNullOrEmpty(videoUrl)) {
            Intent videoIntent = new Intent(this, BoomVideoPlayActivity.class);
            videoIntent.putExtra("VIDEO_URL", videoUrl);
            boolean isShowAds = true;

            if (AppUtils.hasNoAds(prefs) || (post.getIsExclusive() == 1)) {
                isShowAds = false;
            }

            videoIntent.putExtra("isShowAds", isShowAds);
            startActivity(videoIntent);
        } else
            AppUtils.showAlertDialog(DetailsActivity.this, "", getString(R.string.video_is_processing));
    }

    /**
     * Always plays the standard video URL, with the same ad rule as playVideoByQuality. It is
     * wired to the play button of the Q&A answer.
     */
    public void playVideo() {
        if (!AppUtils.isNullOrEmpty(post.getVideoUrl())) {
            Intent videoIntent = new Intent(this, BoomVideoPlayActivity.class);
            videoIntent.putExtra("VIDEO_URL", post.getVideoUrl());
            videoIntent.putExtra("isShowAds", !AppUtils.hasNoAds(prefs) && (post.getIsExclusive() != 1));

            startActivity(videoIntent);

        } else
            AppUtils.showAlertDialog(DetailsActivity.this, "", getString(R.string.video_is_processing));
    }

    /**
     * Plays the answer video of a Q&A post; VideoLinkSpan does the same when the link text is
     * tapped.
     */
    public void playPreview() {
        if (!AppUtils.isNullOrEmpty(post.getAnswerVideoUrl())) {
            Intent videoIntent = new Intent(this, BoomVideoPlayActivity.class);
            videoIntent.putExtra("VIDEO_URL", post.getAnswerVideoUrl());
            videoIntent.putExtra("isShowAds", !AppUtils.hasNoAds(prefs) && (post.getIsExclusive() != 1));
            startActivity(videoIntent);
        } else
            AppUtils.showAlertDialog(DetailsActivity.this, "", getString(R.string.video_is_processing));
    }

    /**
     * Protected hooks that the keyboard layout listener calls; here they only log an empty
     * message.
     */
    protected void onKeyboardHeightChanged(int heightDifference) {
        Log.d("", "");
    }

    protected void onKeyboardHidden() {
        Log.d("", "");
    }

    /**
     * Only RESULT_OK is handled. Request code 100 comes from the sticker picker, started both by
     * the sticker button and by the popup menu. Every other OK result goes to Facebook's
     * callbackManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                stickerId = intent.getExtras().getInt("STICKER_ID");
                stickerUrl = intent.getExtras().getString("STICKER_IMAGE");
                stickerLayout.setVisibility(View.VISIBLE);
                // While a sticker preview is shown the comment list is hidden. A successful
                // comment post brings the list back and hides the preview.
                commentList.setVisibility(View.GONE);
                stickerProgress.setVisibility(View.VISIBLE);

                // GIF stickers go through Fresco so they animate, with the spinner cleared on the
                // final image or on failure. Other stickers use the universal image loader.
                if (AppUtils.isGifFile(stickerUrl)) {
                    BaseControllerListener controllerListener = new BaseControllerListener() {
                        @Override
                        public void onFinalImageSet(
                                String id,
                                Object imageInfo,
                                Animatable anim) {
                            onImageReady(id, (ImageInfo) imageInfo, anim);
                        }

                        private void onImageReady(
                                String id,
                                ImageInfo imageInfo,
                                Animatable animatable) {
                            stickerProgress.setVisibility(View.GONE);

                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            stickerProgress.setVisibility(View.GONE);
                        }
                    };

                    stickerView.getHierarchy().setPlaceholderImage(R.drawable.album_photo_holder);
                    AbstractDraweeController controller = Fresco
                            .newDraweeControllerBuilder().setUri(stickerUrl)
                            .setControllerListener(controllerListener)
                            .setAutoPlayAnimations(true).build();
                    stickerView
                            .setController(controller);
                } else {
                    imageLoader.displayImage(stickerUrl, stickerView,
                            new SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                    stickerProgress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    stickerProgress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                              FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                    stickerProgress.setVisibility(View.GONE);
                                }
                            });
                }
                // Set as soon as a sticker is chosen, before it finishes loading, so the post
                // button accepts it even with no text.
                hasSticker = true;
            } else
                callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with an empty intent to whichever screen started this one for a
        // result.
        this.setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * Dispatches taps by view id. The subscribe buttons have an empty case, so tapping them does
     * nothing here.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.txtLike:
                likePost();
                break;

            case R.id.imgFlag:
                flagPost();
                break;

            case R.id.txtShare:
                showShareDialog();
                break;

            case R.id.btnPost:
                if (!prefs.getBoolean("isLogin", false)) {
                    intent = new Intent(DetailsActivity.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    requestManager.setShowProgress(true);
                    // With a sticker attached, the comment is sent even when the text is empty.
                    // The text is trimmed and Java-escaped, the counterpart of the unescapeJava
                    // used when post text is shown.
                    if (hasSticker) {
                        postCommentRequestId = requestManager.sendRequest(
                                RequestBuilder.buildCommentParams(post.getPostId(),
                                        188,
                                        prefs.getInt("profile_id", 0),
                                        2, 1, post.getPostId(), StringEscapeUtils.escapeJava(commentInput
                                                .getText().toString().trim()), 0,
                                        3, stickerId, stickerUrl,
                                        replyToId, prefs.getString("language_param", "english")),
                                this, TAG, HttpMethod.POST, "user/addcomment");

                    } else {
                        // Without a sticker, text that is empty after trimming sends nothing and
                        // gives no message.
                        if (!AppUtils.isNullOrEmpty(commentInput.getText()
                                .toString().trim())) {
                            postCommentRequestId = requestManager.sendRequest(
                                    RequestBuilder.buildCommentParams(post.getPostId(),
                                            188,
                                            prefs.getInt("profile_id", 0),
                                            2, 1, post.getPostId(), StringEscapeUtils.escapeJava(commentInput
                                                    .getText().toString().trim()), 0,
                                            3, 0, "", replyToId,
                                            prefs.getString("language_param", "english")),
                                    this, TAG, HttpMethod.POST, "user/addcomment");
                        }
                    }
                }
                break;

            case R.id.imgPlay:
                playVideo();
                break;

            // Option 0 of the post options dialog flags the post; other choices are ignored.
            case R.id.imgPostOptions:

                AppUtils.showPostOptionsDialog(this, post, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                flagPost();
                                break;
                        }
                    }
                });

                break;

            case R.id.edtThoughts:
                if (!prefs.getBoolean("isLogin", false)) {
                    intent = new Intent(DetailsActivity.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    commentInput.setEnabled(true);
                }
                break;

            case R.id.imgSticker:
                if (!prefs.getBoolean("isLogin", false)) {
                    intent = new Intent(DetailsActivity.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent newIntent = new Intent(DetailsActivity.this, StickersListActivity.class);
                    newIntent.putExtra("StickerProviderTypeID", 0);
                    startActivityForResult(newIntent, 100);
                }
                break;

            case R.id.imgVideoImage:
                playVideoByQuality();
                break;

            case R.id.txtVideoAns:
                playPreview();
                break;

            case R.id.idBtnImgBlurSubscribe:
            case R.id.btnSubsNoAds:

                break;
        }

    }

    /**
     * The order matters: savedState, the layout and the ButterKnife bind come first, and prefs,
     * requestManager, screenWidth and imageOptions are set before handleIntent. onItemLoaded and
     * setupViews read all of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        setContentView(R.layout.activity_details);
        ButterKnife.bind(this);

        prefs = PrefsHelper.getInstance(this).getPreferences();
        requestManager = RequestManager.getInstance();
        this.screenWidth = AppUtils.getScreenWidth(this);

        this.prefs = PrefsHelper.getInstance(this).getPreferences();
        this.imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.photo_placeholder)
                .showImageForEmptyUri(R.drawable.photo_placeholder)
                .showImageOnFail(R.drawable.photo_placeholder).cacheInMemory(true).cacheOnDisk(true).build();
        // Only warns when the in-app billing service is missing; the screen still loads.
        if (!com.anjlab.android.iab.v3.BillingProcessor.isIabServiceAvailable(this)) {
            AppUtils.showAlertDialog(this, "", "In-app billing service is unavailable, please upgrade Android Market/Play store");
        }

        // Starts loading the post. ContentManager reports back through onItemLoaded, as this
        // activity is passed as its ContentListener.
        ContentManager.getInstance().handleIntent(getIntent(), this);
    }

    /**
     * The network listener is removed only here, not in onStop, so answers that arrive while the
     * screen is stopped are still handled.
     */
    @Override
    protected void onDestroy() {
        requestManager.removeListener(this);
        if (keyboardListenerAdded) {
            contentRoot.getViewTreeObserver().removeGlobalOnLayoutListener(
                    keyboardLayoutListener);
        }
        // Not there when the post never loaded.
        if (keyboardHelper != null)
            keyboardHelper.release();
        super.onDestroy();
    }

    /**
     * Both menu items open the sticker picker with a provider id, 0 or 1. An unknown item opens it
     * without the extra, and the result returns to onActivityResult as request 100.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(this, StickersListActivity.class);
        switch (item.getItemId()) {
            case R.id.idMenuMyStickers:
                intent.putExtra("StickerProviderTypeID", 0);
                break;

            case R.id.idMenuGiphyStickers:
                intent.putExtra("StickerProviderTypeID", 1);
                break;

            default:
                break;
        }
        startActivityForResult(intent, 100);
        return true;
    }

    /**
     * Screenshot watching is active only between onResume and onPause, so captures taken while
     * this screen is not in front are ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ScreenshotManager.getInstance().stopObserving();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenshotManager.getInstance().startObserving(this, new ScreenshotListener() {
            @Override
            public void onScreenshotTaken(String fileName, String path) {
                new AlertDialog.Builder(DetailsActivity.this, R.style.AlertDialogTheme)
                        .setTitle(getString(R.string.hey_excla))
                        .setMessage(getString(R.string.not_allowed_to_do))
                        .setNegativeButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).setCancelable(false).show();
                // After the warning dialog, the captured file at path is passed to
                // deleteScreenshot, and the outcome is only logged.
                if (ScreenshotManager.getInstance().deleteScreenshot(path)) {
                    Log.d(ToolbarActivity.TAG, "Screenshot deleted");
                } else {
                    Log.d(ToolbarActivity.TAG, "Screenshot not deleted");
                }
            }
        });
    }

    /**
     * Registers for request results every time the screen starts; they arrive in onResponse and
     * onError.
     */
    @Override
    public void onStart() {
        super.onStart();
        requestManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clickable part of the video answer line that plays the answer video; it reads the activity's
     * current post when tapped.
     */
    class VideoLinkSpan extends ClickableSpan {

        /**
         * The link argument is not stored; the click always uses post.getAnswerVideoUrl().
         */
        public VideoLinkSpan(String link) {

        }

        @Override
        public void onClick(View widget) {

            if (!AppUtils.isNullOrEmpty(post.getAnswerVideoUrl())) {
                Intent videoIntent = new Intent(DetailsActivity.this, BoomVideoPlayActivity.class);
                videoIntent.putExtra("VIDEO_URL", post.getAnswerVideoUrl());
                videoIntent.putExtra("isShowAds", !AppUtils.hasNoAds(prefs) && (post.getIsExclusive() != 1));
                startActivity(videoIntent);
            } else
                AppUtils.showAlertDialog(DetailsActivity.this, "", getString(R.string.video_is_processing));
        }

        /**
         * Removes the default underline so the link looks only colored and bold, as set by the
         * spans in bindPostContent.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

    }

}
