/*
 * Binds a list of posts to recycled rows of one shared layout and sends every tap back to the host
 * as the post's index in the list. getView reuses a cached ViewHolder, resets the parts a previous
 * post may have changed, and then either fills the row with a native ad (promo posts) or, by post
 * type, shows a status text, an image pager, a video thumbnail or a question-and-answer block.
 * State that outlives one bind sits in fields: ad views per position, post ids that already showed
 * an interstitial, a map of post ids supplied by the caller, and shared preferences that decide
 * subscription, ad-free and quality choices. updateItemStatus and updateItemCounts change the list
 * in place and then redraw all rows.
 */
package com.dalsano.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.keyboard.PostOptionsHolder;
import com.dalsano.keyboard.ReplyBinder;
import com.dalsano.model.ChatMessage;
import com.dalsano.model.MemberProfile;
import com.dalsano.pageindicator.CirclePageIndicator;
import com.dalsano.util.AppUtils;
import com.dalsano.util.DateUtils;
import com.dalsano.util.PrefsHelper;
import com.dalsano.views.MyCustomViewPager;
import com.boomvideosdk.ads.AdManager;
import com.boomvideosdk.customview.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Rows are bound by position. getItemId returns the index, and each click handler reads the index
 * back from a view tag set during the bind, so a tap refers to whatever posts holds at that index
 * when the tap happens.
 */
public class PostListAdapter extends BaseAdapter {

    /**
     * Despite its name, this map is keyed by post id and not by row position. Once a post's
     * interstitial has been shown, its id is stored here with value true. It is created lazily
     * both by getSeenPositions and inside getView, so a caller holding the returned map sees the
     * same entries that the pager listeners write.
     */
    private HashMap<Integer, Boolean> seenPositions;
    /**
     * The field is static, so the rotation is shared by every adapter instance. Each showAd call
     * moves it one step, BoomAds to Facebook to AdMob and back to BoomAds, whether or not the
     * current call found an ad.
     */
    private static AdManager.AdNetwork adProvider = AdManager.AdNetwork.BoomAds;
    /**
     * Keys are the row position turned into a String, for example "7". The first AdView given to a
     * position stays with it, so scrolling back to that row shows the same ad. The map is created
     * the first time a promo row is bound with ads enabled.
     */
    private HashMap<String, AdView> adViews;
    /**
     * Receives every row interaction as an index into posts. Like clicks also receive the like
     * TextView, so the host can update it in place.
     */
    private PostActionListener listener;
    /**
     * Holds the number of further showAd attempts left after a provider returns no ads. It is
     * static, so the budget is shared across rows and adapter instances. It is reset to 3 only
     * once it runs out.
     */
    private static int retryCount = 3;
    /**
     * This map is supplied by the caller and looked up by post id. For free image and video posts
     * with ads enabled, a missing entry chooses the gated path: a swipe-listened pager, or a
     * blurred thumbnail with a one-shot click. Any entry chooses the plain path.
     */
    private HashMap<Integer, Boolean> hiddenPositions;
    /**
     * This profile supplies the artist name and image. Post types 1 to 3 skip the artist header
     * when it is null, but type 4 dereferences it without a check, so question posts need a
     * non-null profile.
     */
    private MemberProfile user;
    /**
     * Passed to the pager together with the row position, but only for gated image posts. Every
     * other pager gets null and -1, so a recycled pager does not keep reporting swipes for a post
     * it no longer shows.
     */
    private MyCustomViewPager.PagerSwipeListener pageChangeListener;
    /**
     * The caller's list is stored by reference. The update methods therefore change the caller's
     * ChatMessage objects, and getCount tracks the list's current size.
     */
    private ArrayList<ChatMessage> posts;
    /**
     * Read on every bind for the keys "isSubscription", "video quality" and
     * "ProductType_Subscription", and passed to AppUtils.hasNoAds. A change in preferences takes
     * effect on the next getView, not on rows already on screen.
     */
    private SharedPreferences prefs = null;

    private LayoutInflater inflater;

    /**
     * Target width in pixels for scaling media. Each media height is its source height times this
     * width divided by its source width, so images keep their aspect ratio at full width.
     */
    private int screenWidth;

    private Context context;
    /**
     * The shared library singleton. All rows queue their loads through the same instance and its
     * memory and disk caches.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shows the placeholder drawable while loading, for a null or empty URI, and on failure. It is
     * used for profile pictures, so a recycled row never shows a previous person's face.
     */
    private DisplayImageOptions placeholderOptions;
    /**
     * Has no placeholder, only caching. Post media loaded with it keep whatever the view showed
     * until the new bitmap arrives, and the load listeners below drive the progress bar.
     */
    private DisplayImageOptions plainOptions;

    /**
     * Each callback receives the row position, which is the index into posts at the time of the
     * tap, and never the post id.
     */
    public interface PostActionListener {
        void onLikeClick(int postIndex, TextView likeTextView);

        void onCommentClick(int postIndex);

        void onShareClick(int postIndex);

        void onVideoClick(int postIndex);

        void onPlayClick(int postIndex);

        void onQuestionClick(int postIndex);

        void onImageClick(int postIndex);

        void onUnlockClick(int postIndex);

        void onSubscribeClick(int postIndex);

        void onBlurImageClick(int postIndex);
    }

    /**
     * Does the shared setup only. It leaves hiddenPositions and pageChangeListener null, so it is
     * reachable only through the public constructor, which sets both.
     */
    private PostListAdapter(final Context context, ArrayList<ChatMessage> posts,
                           MemberProfile artistProfileResponse, PostActionListener listener) {
        this.context = context;
        this.posts = posts;

        this.listener = listener;
        this.user = artistProfileResponse;

        // Inflates row_postlist for each new row. Rows that can be recycled skip this step.
        inflater = LayoutInflater.from(context);
        // Screen width of the device.
        this.screenWidth = AppUtils.getScreenWidth(context);


        // The adapter reads the same preferences instance that PrefsHelper hands to the rest of
        // the app, so subscription and ad-free flags written elsewhere apply on the next bind.
        prefs = PrefsHelper.getInstance(context).getPreferences();

        // Used for avatars. A missing URI still shows photo_placeholder, which clears any image
        // left over from a recycled row.
        placeholderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.photo_placeholder)
                .showImageForEmptyUri(R.drawable.photo_placeholder).showImageOnFail(R.drawable.photo_placeholder)
                .cacheInMemory(true).cacheOnDisk(true).build();

        // Used for post images and thumbnails. Both memory and disk caching are on, so scrolling
        // back does not fetch them again.
        plainOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }


    /**
     * hiddenPosition must be non-null. getView calls get on it for free image and video posts
     * whenever ads are enabled.
     */
    public PostListAdapter(final Context context, ArrayList<ChatMessage> posts,
                           MemberProfile artistProfileResponse, PostActionListener listener,
                           HashMap<Integer, Boolean> hiddenPosition, MyCustomViewPager.PagerSwipeListener pageChangeListener) {
        this(context, posts, artistProfileResponse, listener);
        this.pageChangeListener = pageChangeListener;
        this.hiddenPositions = hiddenPosition;
    }

    /**
     * Asks the current provider for native ads and advances the rotation before looking at the
     * result, so a retry goes to the next network. Example: BoomAds returns null with retryCount
     * at 3, so retryCount drops to 2 and Facebook is asked next. If Facebook returns a list, its
     * first AdView is stored for this position and shown. After three failed retries, four calls
     * in all, the counter goes back to 3 and nothing is added to the row's ad container.
     */
    private void showAd(final ViewHolder holder, final int position) {
        ArrayList<AdView> nativeAds = AdManager.getInstance().getNativeAds(adProvider);
        // The rotation is BoomAds to Facebook, Facebook to AdMob, and any other value to BoomAds.
        adProvider = adProvider == AdManager.AdNetwork.BoomAds ? AdManager.AdNetwork.Facebook : (adProvider == AdManager.AdNetwork.Facebook ? AdManager.AdNetwork.AdMob : AdManager.AdNetwork.BoomAds);
        if (nativeAds != null) {
            // Only the first ad given to a position is kept. Later calls for the same position
            // show the stored view, even if the provider returns a fresh list.
            if (!adViews.containsKey(String.valueOf(position))) {
                adViews.put(String.valueOf(position), nativeAds.get(0));
            }
            AdView adViewNative = adViews.get(String.valueOf(position));
            // Clears the row's container first, because a recycled row may still hold another
            // position's AdView.
            holder.nativeAdLayout.removeAllViews();
            // An Android view can have only one parent, and addView throws if the child is still
            // attached elsewhere. A stored ad last shown in another row has to be detached from
            // there first.
            if (adViewNative.getParent() != null) {
                ((ViewGroup) adViewNative.getParent()).removeView(adViewNative);
            }
            holder.nativeAdLayout.addView(adViewNative);
        } else {
            // Each failed attempt costs one unit of the shared budget, and the call recurses with
            // the provider that was already advanced.
            if (retryCount > 0) {
                retryCount--;
                showAd(holder, position);
            } else {
                // Once the budget is used up, it is refilled for the next promo row. This row then
                // shows no ad.
                retryCount = 3;
            }
        }
    }

    /**
     * Creates the map on first use and returns the same instance the pager listeners in getView
     * write to. A caller can read it, or clear it so that posts show their interstitial again.
     */
    public HashMap<Integer, Boolean> getSeenPositions() {
        if (seenPositions == null) {
            seenPositions = new HashMap<>();
        }
        return seenPositions;
    }

    /**
     * Sets the post's flag id and redraws every visible row. The position must be a valid index
     * into posts, or List.get throws.
     */
    public void updateItemStatus(int position, int status) {
        posts.get(position).setFlagId(status);
        notifyDataSetChanged();
    }

    /**
     * Overwrites both counters, then redraws, so the like and comment labels are formatted again
     * by AppUtils.formatCount in getView.
     */
    public void updateItemCounts(int position, int like, int comment) {
        posts.get(position).setLikeCount(like);
        posts.get(position).setCommentCount(comment);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.posts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index itself, so ids shift whenever posts are inserted or removed ahead of
        // a row.
        return position;
    }

    /**
     * Caches every findViewById lookup for one inflated row. It is stored as the row's tag, so a
     * recycled row binds without searching the view tree again.
     */
    private static class ViewHolder {
        TextView titleView;
        TextView descView;
        TextView statusView;
        TextView likeView;
        TextView commentView;
        ImageView flagView;
        TextView shareView;
        TextView priceView;
        ImageView postImageView;

        ImageView videoImageView;
        ImageView exclusiveIconView;
        // reply images
        FrameLayout replyImageFrame;

        // Type wise views
        FrameLayout postFrame;
        FrameLayout imagePostFrame;
        FrameLayout statusFrame;

        LinearLayout videoLayout;
        LinearLayout exclusiveStatusLayout;
        LinearLayout questionAnswerLayout;
        LinearLayout postLayout;
        LinearLayout exclusiveIconLayout;

        TextView artistNameView;
        TextView dayAgoView;
        ImageView artistImageView;

        //Question-Answer Layouts
        LinearLayout textQuestionLayout;
        ImageView textUserProfileView;
        TextView textQuestionDayAgoView;
        LinearLayout textAnswerLayout;
        TextView textAnswerDayAgoView;
        ImageView textArtistProfileView;
        TextView textAnswerView;
        TextView textQuestionView;
        ImageView audioReplyView;


        LinearLayout videoQuestionLayout;
        LinearLayout videoAnswerLayout;
        ImageView userProfileView;
        TextView videoQuestionUserNameView;
        TextView videoQuestionDayAgoView;
        TextView videoQuestionView;
        ImageView videoThumbImageView;
        TextView videoAnswerView;
        TextView videoAnswerDayAgoView;
        ImageView artistProfileView;
        ImageView playView;

        /**
         * Image pager for type 2 posts. Its adapter, swipe listener and page listeners are all
         * replaced on each bind.
         */
        MyCustomViewPager pager;
        CirclePageIndicator pageIndicator;
        LinearLayout exclusiveLayout;
        LinearLayout addLayout;
        ImageView addImageView;
        TextView addTitleView;

        /**
         * Holds exactly one AdView on promo rows. The cached view is moved in here from whichever
         * row last held it.
         */
        LinearLayout nativeAdLayout;

        LinearLayout subscribeCaptionLayout;
        Button subscribeButton;
        /**
         * Found by id in the row layout. The three views below instead come from PostOptionsHolder
         * getters.
         */
        Button blurSubscribeButton;
        /**
         * Shown by the image-load listeners while a video thumbnail is downloading. It is hidden
         * at the start of every bind.
         */
        ProgressBar thumbnailProgressBar;
        /**
         * Taken from PostOptionsHolder.getPostOptionsImage. It is hidden on every bind, and its
         * click listener is set or cleared depending on subscription and exclusivity.
         */
        ImageView unlockOverlayView;
        /**
         * Taken from PostOptionsHolder.getFlagIcon. It is visible only while the post's blur count
         * is above zero.
         */
        ImageView blurOverlayView;

    }

    /**
     * First builds or reuses the holder, then resets shared views. Promo posts branch off to the
     * ad path and return early. Other posts are bound by post type. The code after the switch sets
     * the price, like, share and comment counts and all click handlers, and it runs for every post
     * that is not a promo.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ChatMessage chatMessage = this.posts.get(position);
        // A recycled row without a tag has no holder to reuse, so it is inflated again rather than
        // cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = this.inflater.inflate(R.layout.row_postlist, parent, false);
            holder = new ViewHolder();

            holder.titleView = convertView.findViewById(R.id.txtTitle);
            holder.descView = convertView.findViewById(R.id.txtDesc);
            holder.statusView = convertView.findViewById(R.id.txtStatus);

            holder.likeView = convertView.findViewById(R.id.txtLike);
            holder.commentView = convertView.findViewById(R.id.txtComment);
            holder.flagView = convertView.findViewById(R.id.imgFlag);
            holder.shareView = convertView.findViewById(R.id.txtShare);
            holder.priceView = convertView.findViewById(R.id.txtPrice);
            holder.postImageView = convertView.findViewById(R.id.imgPostImage);

            holder.videoImageView = convertView.findViewById(R.id.imgVideoImage);
            holder.exclusiveIconView = convertView.findViewById(R.id.ivExclusiveIcon);

            // Reply layouts
            holder.replyImageFrame = convertView.findViewById(R.id.idReplyImageFrame);

            // Types wise views
            holder.postFrame = convertView.findViewById(R.id.frmPost);
            holder.imagePostFrame = convertView.findViewById(R.id.frmImagePost);
            holder.statusFrame = convertView.findViewById(R.id.frmStatus);

            holder.exclusiveLayout = convertView.findViewById(R.id.lnrExclusive);
            holder.exclusiveStatusLayout = convertView.findViewById(R.id.lnrExclusiveStatus);
            holder.videoLayout = convertView.findViewById(R.id.lnrVideo);
            holder.questionAnswerLayout = convertView.findViewById(R.id.lnrQA);

            holder.postLayout = convertView.findViewById(R.id.lnrPost);
            holder.exclusiveIconLayout = convertView.findViewById(R.id.lnrExclusiveIcon);

            holder.artistNameView = convertView.findViewById(R.id.txtArtistName);
            holder.dayAgoView = convertView.findViewById(R.id.txtDayAgo);
            holder.artistImageView = convertView.findViewById(R.id.imgArtist);

            // text question-answer container layouts
            holder.textQuestionLayout = convertView.findViewById(R.id.lnrTextQue);
            holder.textAnswerLayout = convertView.findViewById(R.id.lnrTextAns);
            holder.textUserProfileView = convertView.findViewById(R.id.imgTextUserProfile);
            holder.textQuestionDayAgoView = convertView.findViewById(R.id.txtTextQueDayAgo);
            holder.textAnswerDayAgoView = convertView.findViewById(R.id.txtTexAnsDayAgo);
            holder.textArtistProfileView = convertView.findViewById(R.id.imgTextArtistProfile);
            holder.textAnswerView = convertView.findViewById(R.id.txtTextAns);
            holder.textQuestionView = convertView.findViewById(R.id.txtTextQue);

            holder.audioReplyView = convertView.findViewById(R.id.idIVAudioReply);


            // Views of Question Video & Answer Video layout
            holder.videoQuestionLayout = convertView.findViewById(R.id.lnrVideoQue);
            holder.videoAnswerLayout = convertView.findViewById(R.id.lnrVideoAns);

            holder.userProfileView = convertView.findViewById(R.id.imgUserProfile);
            holder.videoQuestionUserNameView = convertView.findViewById(R.id.txtVideoQueUserName);
            holder.videoQuestionDayAgoView = convertView.findViewById(R.id.txtVideoQueDayAgo);
            holder.videoQuestionView = convertView.findViewById(R.id.txtVideoQue);
            holder.videoThumbImageView = convertView.findViewById(R.id.imgVideoThumbImage);

            holder.artistProfileView = convertView.findViewById(R.id.imgArtistProfile);
            holder.videoAnswerView = convertView.findViewById(R.id.txtVideoAns);
            holder.videoAnswerDayAgoView = convertView.findViewById(R.id.txtVideoAnsDayAgo);
            holder.playView = convertView.findViewById(R.id.imgPlay);

            holder.pager = convertView.findViewById(R.id.pager);
            holder.pageIndicator = convertView.findViewById(R.id.indicator);

            holder.addLayout = convertView.findViewById(R.id.lnrAdd);
            holder.addImageView = convertView.findViewById(R.id.imgAdd);
            holder.addTitleView = convertView.findViewById(R.id.txtAddTitle);
            holder.nativeAdLayout = convertView.findViewById(R.id.idNativeAd);
            holder.subscribeCaptionLayout = convertView.findViewById(R.id.idSubsCaptionView);
            holder.blurSubscribeButton = convertView.findViewById(R.id.idBtnImgBlurSubscribe);
            holder.thumbnailProgressBar = convertView.findViewById(R.id.videoThumbnailProgressBar);

            // The helper is built over the same row view. It supplies the subscribe button and the
            // two overlay images, so they are cached along with the rest.
            PostOptionsHolder optionsHolder = new PostOptionsHolder(this.context, convertView);

            holder.subscribeButton = optionsHolder.getSubscribeButton();
            holder.unlockOverlayView = optionsHolder.getPostOptionsImage();
            holder.blurOverlayView = optionsHolder.getFlagIcon();

            // Storing the holder is what lets later binds take the else branch. Without it, every
            // row would be inflated again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tags are rewritten on every bind because a recycled row still carries the previous
        // post's index. The click handlers read these tags, so a tap always reports the post the
        // row shows now.
        holder.likeView.setTag(position);
        holder.commentView.setTag(position);
        holder.flagView.setTag(position);
        holder.shareView.setTag(position);
        holder.videoImageView.setTag(position);
        holder.playView.setTag(position);
        holder.videoAnswerView.setTag(position);
        holder.exclusiveIconView.setTag(position);
        holder.blurSubscribeButton.setTag(position);
        holder.postImageView.setTag(position);

        // These views are reset before any branch runs. A row recycled from a question or video
        // post could otherwise show its progress bar, caption, reply photos or audio icon on an
        // unrelated post.
        holder.thumbnailProgressBar.setVisibility(View.GONE);

        holder.subscribeCaptionLayout.setVisibility(View.GONE);
        holder.postImageView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.image_background));
        holder.replyImageFrame.setVisibility(View.GONE);
        // This frame is not cached in the holder, so it is looked up on every bind.
        convertView.findViewById(R.id.idPhotoQuestionFrame).setVisibility(View.GONE);
        holder.audioReplyView.setVisibility(View.GONE);

        // Any positive blur count shows the overlay. Zero or a negative count hides it.
        if (chatMessage.getBlurCount() > 0) {
            holder.blurOverlayView.setVisibility(View.VISIBLE);
        } else {
            holder.blurOverlayView.setVisibility(View.GONE);
        }

        // Both branches leave the subscribe button hidden. They differ only in whether tapping it
        // would call onUnlockClick: it does for free posts when ads are on, and exclusive or
        // ad-free posts get no listener.
        if (chatMessage.getIsExclusive() == 1 || AppUtils.hasNoAds(prefs)) {

            holder.subscribeButton.setVisibility(View.GONE);
            holder.subscribeButton.setOnClickListener(null);

            ((TextView) convertView.findViewById(R.id.idSubsCaption1)).setText(R.string.subs_caption_1);
            ((TextView) convertView.findViewById(R.id.idSubsCaption2)).setText(R.string.subs_caption_2);

        } else {

            holder.subscribeButton.setVisibility(View.GONE);
            holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUnlockClick(position);
                }
            });
        }

        // The overlay always starts hidden. A tap reaches onSubscribeClick for subscribers or for
        // free posts, and any other post gets its listener removed, so a recycled listener cannot
        // fire.
        holder.unlockOverlayView.setVisibility(View.GONE);
        if (prefs.getBoolean("isSubscription", false) || chatMessage.getIsExclusive() == 0) {
            holder.unlockOverlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSubscribeClick(position);
                }
            });
        } else {
            holder.unlockOverlayView.setOnClickListener(null);
        }

        // Promo value 0 is a normal post. Any other value turns the row into an ad slot.
        if (chatMessage.getIsPromo() == 0) {
            holder.nativeAdLayout.setVisibility(View.GONE);
            ((LinearLayout) holder.likeView.getParent()).setVisibility(View.VISIBLE);
            holder.postLayout.setVisibility(View.VISIBLE);
            holder.addLayout.setVisibility(View.GONE);
        } else {

            // A promo row hides every post and question layout and the action row, so only the ad
            // container can remain.
            holder.postLayout.setVisibility(View.GONE);
            holder.addLayout.setVisibility(View.GONE);
            holder.questionAnswerLayout.setVisibility(View.GONE);
            ((LinearLayout) holder.likeView.getParent()).setVisibility(View.GONE);

            // Check whether ads are hidden or not,
            // If YES then hide ads
            if (AppUtils.hasNoAds(prefs)) {
                holder.nativeAdLayout.setVisibility(View.GONE);
                // Returning here skips the post-type switch and the listener setup. An ad-free
                // promo row stays an empty, collapsed row.
                return convertView;
            } else {
                holder.nativeAdLayout.setVisibility(View.VISIBLE);
            }

            // The map is first created here, on the first promo row bound with ads enabled.
            if (adViews == null) {
                adViews = new HashMap<>();
            }

            // A position that already has an ad shows it again without asking any provider, so
            // scrolling does not use up the rotation or the retry budget.
            if (adViews.containsKey(String.valueOf(position))) {
                AdView adView = adViews.get(String.valueOf(position));
                holder.nativeAdLayout.removeAllViews();
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                holder.nativeAdLayout.addView(adView);
                return convertView;
            }
            // This is the first time the position is seen. showAd picks a provider and stores the
            // result under this position.
            showAd(holder, position);

            return convertView;
        }

        // Type 1 is a text status, 2 an image pager, 3 a video thumbnail, and 4 a question with
        // its answer. Any other value matches no case, and only the common code after the switch
        // runs.
        switch (chatMessage.getPostType()) {
            case 1:
                // Only statusFrame stays visible inside postLayout. Title and description are
                // hidden because the text goes into statusView.
                holder.questionAnswerLayout.setVisibility(View.GONE);
                holder.postLayout.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.GONE);
                holder.postFrame.setVisibility(View.GONE);
                holder.imagePostFrame.setVisibility(View.GONE);
                holder.statusFrame.setVisibility(View.VISIBLE);
                holder.descView.setVisibility(View.GONE);
                holder.shareView.setVisibility(View.GONE);

                holder.likeView.setVisibility(View.VISIBLE);
                holder.flagView.setVisibility(View.VISIBLE);
                holder.commentView.setVisibility(View.VISIBLE);

                holder.shareView.setVisibility(View.GONE);


                // An exclusive post is unlocked when it was bought or the user is subscribed.
                // Either one is enough.
                if (chatMessage.getIsExclusive() == 1) {

                    boolean isUnlock;
                    if (chatMessage.getIsPurchased() == 1 || prefs.getBoolean("isSubscription", false))
                        isUnlock = true;
                    else
                        isUnlock = false;


                    // A locked status shows the exclusive overlays over the text and disables all
                    // four actions. The views stay visible, so the counts can still be read.
                    if (!isUnlock) {
                        holder.statusView.setTextColor(ContextCompat.getColor(this.context, R.color.text_color));
                        holder.exclusiveIconLayout.setVisibility(View.VISIBLE);
                        holder.exclusiveStatusLayout.setVisibility(View.VISIBLE);
                        holder.shareView.setEnabled(false);
                        holder.likeView.setEnabled(false);
                        holder.flagView.setEnabled(false);
                        holder.commentView.setEnabled(false);
                    } else {
                        holder.exclusiveStatusLayout.setVisibility(View.GONE);
                        holder.exclusiveIconLayout.setVisibility(View.GONE);
                        holder.shareView.setEnabled(true);
                        holder.likeView.setEnabled(true);
                        holder.flagView.setEnabled(true);
                        holder.commentView.setEnabled(true);
                        holder.statusView.setTextColor(ContextCompat.getColor(this.context, R.color.text_color));
                    }

                    if (chatMessage.getIsShareable() == 1)
                        holder.shareView.setVisibility(View.GONE);
                    else
                        holder.shareView.setVisibility(View.GONE);

                } else {
                    holder.shareView.setVisibility(View.GONE);
                    holder.exclusiveStatusLayout.setVisibility(View.GONE);
                    holder.exclusiveIconLayout.setVisibility(View.GONE);
                    holder.shareView.setEnabled(true);
                    holder.likeView.setEnabled(true);
                    holder.flagView.setEnabled(true);
                    holder.commentView.setEnabled(true);
                }

                // The text is changed only when a description exists. An empty description keeps
                // whatever statusView last showed.
                if (!AppUtils.isNullOrEmpty(chatMessage.getDescription())) {
                    holder.statusView.setText(StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(chatMessage.getDescription())));
                }
                // Measures the text at most one screen wide with no height limit, to learn its
                // line count before layout.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(this.screenWidth, View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                holder.statusView.measure(widthSpec, heightSpec);
                int statusTextHeight;

                // Ten lines or fewer get the fixed postlist_status_height. Eleven or more get the
                // measured height, so the overlay grows with long posts.
                if (holder.statusView.getLineCount() <= 10) {
                    statusTextHeight = (int) context.getResources().getDimension(R.dimen.postlist_status_height);
                } else {
                    statusTextHeight = holder.statusView.getMeasuredHeight();
                }

                // The exclusive overlay gets the same height, so a locked status is fully covered.
                FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusTextHeight);
                holder.exclusiveStatusLayout.setLayoutParams(statusParams);
                if (!AppUtils.isNullOrEmpty(chatMessage.getCreatedDate())) {
                    holder.dayAgoView.setText(DateUtils.getTimeAgo(this.context, chatMessage.getCreatedDate()));
                }
                // With no profile, the artist name and avatar are left as the recycled row had
                // them.
                if (this.user != null) {
                    imageLoader.displayImage(this.user.getProfileImage(), holder.artistImageView, this.placeholderOptions);
                    holder.artistNameView.setText(this.user.getName());
                }

                break;
            // Type 2 shows only imagePostFrame, with a pager over the post's attachments.
            case 2:
                holder.questionAnswerLayout.setVisibility(View.GONE);
                holder.postLayout.setVisibility(View.VISIBLE);
                holder.postFrame.setVisibility(View.GONE);
                holder.imagePostFrame.setVisibility(View.VISIBLE);
                holder.statusFrame.setVisibility(View.GONE);
                holder.videoImageView.setVisibility(View.GONE);
                holder.shareView.setVisibility(View.GONE);

                holder.likeView.setVisibility(View.VISIBLE);
                holder.flagView.setVisibility(View.VISIBLE);
                holder.commentView.setVisibility(View.VISIBLE);
                holder.shareView.setVisibility(View.GONE);
                // A recycled pager still holds the page listeners of the post it showed before.
                holder.pager.clearOnPageChangeListeners();

                // Unlocking follows the same rule as a status post: bought or subscribed.
                if (chatMessage.getIsExclusive() == 1) {
                    boolean isUnlock;
                    if (chatMessage.getIsPurchased() == 1 || prefs.getBoolean("isSubscription", false)) {
                        isUnlock = true;
                    } else {
                        isUnlock = false;
                    }

                    if (isUnlock) {

                        holder.shareView.setEnabled(true);
                        holder.likeView.setEnabled(true);
                        holder.flagView.setEnabled(true);
                        holder.commentView.setEnabled(true);
                        holder.exclusiveIconView.setVisibility(View.GONE);

                        holder.exclusiveIconLayout.setVisibility(View.GONE);
                    } else {

                        holder.shareView.setEnabled(false);
                        holder.likeView.setEnabled(false);
                        holder.flagView.setEnabled(false);
                        holder.commentView.setEnabled(false);
                        holder.videoImageView.setVisibility(View.GONE);
                        holder.exclusiveIconView.setVisibility(View.VISIBLE);
                        holder.exclusiveIconLayout.setVisibility(View.VISIBLE);
                    }
                    // Share stays hidden whether or not the post is shareable.
                    if (chatMessage.getIsShareable() == 1)
                        holder.shareView.setVisibility(View.GONE);
                    else
                        holder.shareView.setVisibility(View.GONE);

                    // A post with no attachments hides the whole image frame.
                    if (chatMessage.getAttachments().size() > 0) {
                        int imageHeight;
                        // The first attachment sets the height of every page. An empty width, or a
                        // height of "0", falls back to postlist_image_height. Example: a 1080 by
                        // 1350 image on a 720-pixel screen gives 1350 * 720 / 1080 = 900 pixels.
                        if (!AppUtils.isNullOrEmpty(chatMessage.getAttachments().get(0).getWidth())) {
                            if (chatMessage.getAttachments().get(0).getHeight().equalsIgnoreCase("0")) {
                                imageHeight = (int) context.getResources().getDimension(R.dimen.postlist_image_height);
                            } else {
                                imageHeight = (int) (Double.parseDouble(chatMessage.getAttachments().get(0).getHeight()) * this.screenWidth / Double.parseDouble(chatMessage.getAttachments().get(0).getWidth()));
                            }
                        } else {
                            imageHeight = (int) context.getResources().getDimension(R.dimen.postlist_image_height);
                        }

                        // The same params go to the pager and the exclusive icon, so the lock
                        // image covers exactly the pager's area.
                        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageHeight);
                        holder.pager.setLayoutParams(vp);
                        holder.exclusiveIconView.setLayoutParams(vp);

                        if (!isUnlock) {
                            // Inside this exclusive branch getIsExclusive() is 1, so the flag
                            // handed to the adapter is true.
                            isUnlock = chatMessage.getIsExclusive() == 1;
                            // A locked post gets the three-argument adapter, and its swipes are
                            // reported to pageChangeListener with this row's position.
                            holder.pager.setAdapter(new PostImagesPagerAdapter(this.context, chatMessage.getAttachments(), isUnlock));
                            holder.pager.setSwipeListener(pageChangeListener, position);
                        } else {
                            // An unlocked exclusive post gets the plain adapter. The null and -1
                            // arguments detach any swipe listener left from the row's previous
                            // post.
                            holder.pager.setAdapter(new PostImagesPagerAdapter(this.context, chatMessage.getAttachments()));
                            holder.pager.setSwipeListener(null, -1);
                        }
                        // The indicator is bound after the adapter is set, so it reads the current
                        // page count.
                        holder.pageIndicator.setViewPager(holder.pager);

                        // INVISIBLE rather than GONE keeps the indicator's height, so single-image
                        // posts line up with multi-image posts.
                        if (chatMessage.getAttachments().size() == 1) {
                            holder.pageIndicator.setVisibility(View.INVISIBLE);
                        } else {
                            holder.pageIndicator.setVisibility(View.VISIBLE);
                        }
                        holder.pageIndicator.setCentered(true);
                        holder.pageIndicator.setFillColor(ContextCompat.getColor(this.context, R.color.indicator_color));
                        holder.pageIndicator.setStrokeColor(ContextCompat.getColor(this.context, R.color.indicator_color));

                    } else {
                        holder.imagePostFrame.setVisibility(View.GONE);
                    }
                } else {
                    // Free image posts follow the same sizing rules as exclusive ones.
                    holder.exclusiveIconLayout.setVisibility(View.GONE);
                    holder.shareView.setVisibility(View.GONE);
                    holder.exclusiveIconView.setVisibility(View.GONE);
                    if (chatMessage.getAttachments().size() > 0) {
                        int imageHeight;
                        if (!AppUtils.isNullOrEmpty(chatMessage.getAttachments().get(0).getWidth())) {
                            if (chatMessage.getAttachments().get(0).getHeight().equalsIgnoreCase("0")) {
                                imageHeight = (int) context.getResources().getDimension(R.dimen.postlist_image_height);
                            } else {
                                imageHeight = (int) (Double.parseDouble(chatMessage.getAttachments().get(0).getHeight()) * this.screenWidth / Double.parseDouble(chatMessage.getAttachments().get(0).getWidth()));
                            }
                        } else {
                            imageHeight = (int) context.getResources().getDimension(R.dimen.postlist_image_height);
                        }

                        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageHeight);
                        holder.pager.setLayoutParams(vp);

                        // When ads are on and the post id is not in hiddenPositions, the gated
                        // adapter and the swipe listener are used, and the page listeners are
                        // cleared again.
                        if (!AppUtils.hasNoAds(prefs) && hiddenPositions.get(chatMessage.getPostId()) == null) {
                            holder.pager.setAdapter(new PostImagesPagerAdapter(this.context, chatMessage.getAttachments(), true));
                            holder.pager.setSwipeListener(pageChangeListener, position);
                            holder.pager.clearOnPageChangeListeners();
                        } else {
                            // Otherwise the pager gets the plain adapter and no swipe listener. A
                            // post with two or more images also gets a listener that shows one
                            // interstitial.
                            holder.pager.setSwipeListener(null, -1);
                            holder.pager.setAdapter(new PostImagesPagerAdapter(this.context, chatMessage.getAttachments()));
                            if (chatMessage.getAttachments().size() > 1) {
                                if (seenPositions == null) {
                                    seenPositions = new HashMap<>();
                                }
                                // addOnPageChangeListener adds to the pager's list, which was
                                // cleared above. The seenPositions check is what keeps the
                                // interstitial to once per post id.
                                holder.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageSelected(int position) {
                                    }

                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                        // onPageScrolled reports the leftmost visible page. With 3
                                        // attachments the check passes once page index 2 is
                                        // reached, so the ad fires on arrival at the last image
                                        // and only if ads are still enabled at that moment.
                                        if (!AppUtils.hasNoAds(prefs))
                                            if (position == chatMessage.getAttachments().size() - 1) {
                                                // The post id is recorded before the ad is shown.
                                                // Repeated scroll callbacks on the last page, and
                                                // later binds of the same post, find the id and skip
                                                // the ad.
                                                if (seenPositions.get(chatMessage.getPostId()) == null) {
                                                    seenPositions.put(chatMessage.getPostId(), true);
                                                    AdManager.getInstance().showInterstitialAd();
                                                }
                                            }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {
                                    }
                                });
                            } else {
                                // A single-image post cannot reach a later page, so no
                                // interstitial listener is kept.
                                holder.pager.clearOnPageChangeListeners();
                            }
                        }


                        if (chatMessage.getAttachments().size() == 1) {
                            holder.pageIndicator.setVisibility(View.INVISIBLE);
                        } else {
                            holder.pageIndicator.setVisibility(View.VISIBLE);
                        }

                        holder.pageIndicator.setViewPager(holder.pager);
                        holder.pageIndicator.setCentered(true);
                        holder.pageIndicator.setFillColor(ContextCompat.getColor(this.context, R.color.indicator_color));
                        holder.pageIndicator.setStrokeColor(ContextCompat.getColor(this.context, R.color.indicator_color));
                    } else {
                        holder.imagePostFrame.setVisibility(View.GONE);
                    }
                    holder.shareView.setEnabled(true);
                    holder.likeView.setEnabled(true);
                    holder.flagView.setEnabled(true);
                    holder.commentView.setEnabled(true);
                }
                // The description is shown only when present. Otherwise it is hidden, so a
                // recycled row's old text cannot show through.
                if (!AppUtils.isNullOrEmpty(chatMessage.getDescription())) {
                    holder.descView.setVisibility(View.VISIBLE);
                    holder.descView.setText(StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(chatMessage.getDescription())));
                } else {
                    holder.descView.setVisibility(View.GONE);
                }
                // Title and description are each unescaped and stripped of emoji in the same way
                // before display.
                if (!AppUtils.isNullOrEmpty(chatMessage.getTitle())) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(chatMessage.getTitle())));
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }
                if (!AppUtils.isNullOrEmpty(chatMessage.getCreatedDate())) {
                    holder.dayAgoView.setText(DateUtils.getTimeAgo(this.context, chatMessage.getCreatedDate()));
                }
                if (this.user != null) {
                    imageLoader.displayImage(this.user.getProfileImage(), holder.artistImageView, this.placeholderOptions);
                    holder.artistNameView.setText(this.user.getName());
                }

                // A disabled post hides and disables all four actions. This runs after the
                // branches above and overrides what they set.
                if (chatMessage.getIsDisabled() == 1) {
                    holder.shareView.setEnabled(false);
                    holder.likeView.setEnabled(false);
                    holder.flagView.setEnabled(false);
                    holder.commentView.setEnabled(false);
                    holder.shareView.setVisibility(View.GONE);
                    holder.likeView.setVisibility(View.GONE);
                    holder.flagView.setVisibility(View.GONE);
                    holder.commentView.setVisibility(View.GONE);
                }
                break;
            // Type 3 shows postFrame with one thumbnail image. Unlocked and free posts also show
            // the video icon.
            case 3:
                holder.questionAnswerLayout.setVisibility(View.GONE);
                holder.postLayout.setVisibility(View.VISIBLE);
                holder.postFrame.setVisibility(View.VISIBLE);
                holder.imagePostFrame.setVisibility(View.GONE);
                holder.statusFrame.setVisibility(View.GONE);
                holder.postImageView.setVisibility(View.VISIBLE);

                holder.shareView.setVisibility(View.GONE);

                holder.likeView.setVisibility(View.VISIBLE);
                holder.flagView.setVisibility(View.VISIBLE);
                holder.commentView.setVisibility(View.VISIBLE);
                holder.shareView.setVisibility(View.GONE);

                if (chatMessage.getIsExclusive() == 1) {
                    boolean isUnlock;
                    if (chatMessage.getIsPurchased() == 1 || prefs.getBoolean("isSubscription", false)) {
                        isUnlock = true;
                    } else {
                        isUnlock = false;
                    }

                    // An unlocked exclusive video shows its play icon and drops any image click
                    // left over from a gated bind.
                    if (isUnlock) {
                        holder.shareView.setEnabled(true);
                        holder.likeView.setEnabled(true);
                        holder.flagView.setEnabled(true);
                        holder.commentView.setEnabled(true);
                        holder.videoImageView.setVisibility(View.VISIBLE);
                        holder.postImageView.setOnClickListener(null);
                        holder.exclusiveIconLayout.setVisibility(View.GONE);
                        holder.exclusiveLayout.setVisibility(View.GONE);
                    } else {
                        // A locked video hides the play icon and shows exclusiveLayout over the
                        // thumbnail.
                        holder.shareView.setEnabled(false);
                        holder.likeView.setEnabled(false);
                        holder.flagView.setEnabled(false);
                        holder.commentView.setEnabled(false);
                        holder.videoImageView.setVisibility(View.GONE);
                        holder.exclusiveIconLayout.setVisibility(View.VISIBLE);
                        holder.exclusiveLayout.setVisibility(View.VISIBLE);
                    }
                    if (chatMessage.getIsShareable() == 1)
                        holder.shareView.setVisibility(View.GONE);
                    else
                        holder.shareView.setVisibility(View.GONE);
                    // When "video quality" is unset, it defaults to true, so the HD thumbnail is
                    // used unless the preference is explicitly false. If the HD URL is empty, the
                    // row gets the plain background even when a standard URL exists.
                    String videoURL = chatMessage.getThumbnailUrl();

                    if (prefs.getBoolean("video quality", true)) {
                        videoURL = chatMessage.getHdThumbnailUrl();
                    }

                    if (!AppUtils.isNullOrEmpty(videoURL)) {
                        int imageHeight;
                        // Thumbnail heights scale only when the width is present and the height is
                        // not "0". Example: a 1280 by 720 thumbnail on a 1080-pixel screen gives
                        // 720 * 1080 / 1280 = 607.5, which is truncated to 607 pixels.
                        if (!AppUtils.isNullOrEmpty(chatMessage.getThumbnailWidth()) && !chatMessage.getThumbnailHeight().equalsIgnoreCase("0")) {
                            imageHeight = (int) (Double.parseDouble(chatMessage.getThumbnailHeight()) * this.screenWidth / Double.parseDouble(chatMessage.getThumbnailWidth()));
                        } else {
                            imageHeight = (int) context.getResources().getDimension(R.dimen.postlist_image_height);
                        }

                        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageHeight);
                        holder.postImageView.setLayoutParams(vp);
                        // The lock overlay gets the same height as the thumbnail, so it covers it
                        // exactly.
                        LinearLayout.LayoutParams exclusiveParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
                        holder.exclusiveLayout.setLayoutParams(exclusiveParams);

                        // A locked thumbnail is blurred once it loads, and only then can a tap
                        // open onImageClick.
                        if (!isUnlock) {
                            imageLoader.displayImage(videoURL, holder.postImageView, this.plainOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);

                                    // The bar is hidden again on both completion and failure, so a
                                    // finished load never leaves a spinner behind.
                                    holder.thumbnailProgressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    holder.thumbnailProgressBar.setVisibility(View.GONE);

                                    // Blurry draws a blurred copy of the loaded bitmap into the
                                    // same ImageView, replacing the sharp image that was just
                                    // displayed.
                                    jp.wasabeef.blurry.Blurry.with(PostListAdapter.this.context).from(loadedImage).into(holder.postImageView);
                                    holder.postImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The tag is read at tap time, not captured from this
                                            // bind. A row recycled after the load started still
                                            // reports its current post.
                                            final int pos = (Integer) v.getTag();
                                            if (listener != null) {
                                                listener.onImageClick(pos);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                    holder.thumbnailProgressBar.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            // An unlocked thumbnail is shown as loaded. No blur is applied and no
                            // click listener is added.
                            imageLoader.displayImage(videoURL, holder.postImageView, this.plainOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);

                                    holder.thumbnailProgressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    holder.thumbnailProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                    holder.thumbnailProgressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        // With no thumbnail URL, only the background color is set. The image
                        // itself is not cleared.
                        holder.postImageView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.image_background));
                    }
                } else {
                    holder.exclusiveIconLayout.setVisibility(View.GONE);
                    holder.shareView.setVisibility(View.GONE);
                    holder.videoImageView.setVisibility(View.VISIBLE);
                    holder.exclusiveLayout.setVisibility(View.GONE);
                    // Only a gated thumbnail gets a click listener, once it has loaded.
                    holder.postImageView.setOnClickListener(null);
                    String videoURL = chatMessage.getThumbnailUrl();

                    if (prefs.getBoolean("video quality", true)) {
                        videoURL = chatMessage.getHdThumbnailUrl();
                    }

                    if (!AppUtils.isNullOrEmpty(videoURL)) {
                        int imageHeight;
                        if (!AppUtils.isNullOrEmpty(chatMessage.getThumbnailWidth()) && !chatMessage.getThumbnailHeight().equalsIgnoreCase("0")) {
                            imageHeight = (int) (Double.parseDouble(chatMessage.getThumbnailHeight()) * this.screenWidth / Double.parseDouble(chatMessage.getThumbnailWidth()));
                        } else {
                            imageHeight = (int) context.getResources().getDimension(R.dimen.postlist_image_height);
                        }

                        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageHeight);
                        holder.postImageView.setLayoutParams(vp);

                        // A free video is gated under the same rule as free images: ads on and the
                        // post id missing from hiddenPositions. It is blurred after loading, and
                        // the first tap calls onBlurImageClick.
                        if (!AppUtils.hasNoAds(prefs) && hiddenPositions.get(chatMessage.getPostId()) == null) {
                            imageLoader.displayImage(videoURL, holder.postImageView, this.plainOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);

                                    holder.thumbnailProgressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    holder.thumbnailProgressBar.setVisibility(View.GONE);

                                    jp.wasabeef.blurry.Blurry.with(PostListAdapter.this.context).from(loadedImage).into(holder.postImageView);

                                    holder.postImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final int pos = (Integer) v.getTag();
                                            if (listener != null) {
                                                listener.onBlurImageClick(pos);
                                            }
                                            // de-init the on click listener, so that there will be no multiple click events
                                            v.setOnClickListener(null);
                                        }
                                    });
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                    holder.thumbnailProgressBar.setVisibility(View.GONE);
                                }
                            });

                        } else {
                            // Otherwise the thumbnail is shown sharp, with the play icon visible
                            // and no image click.
                            imageLoader.displayImage(videoURL, holder.postImageView, this.plainOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);

                                    holder.thumbnailProgressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    holder.thumbnailProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                    holder.thumbnailProgressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        holder.postImageView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.image_background));
                    }
                    // A free video always leaves its four actions enabled, including on a row
                    // recycled from a locked post.
                    holder.shareView.setEnabled(true);
                    holder.likeView.setEnabled(true);
                    holder.flagView.setEnabled(true);
                    holder.commentView.setEnabled(true);
                }
                // Title and description follow the same present-or-hide rule as image posts.
                if (!AppUtils.isNullOrEmpty(chatMessage.getDescription())) {
                    holder.descView.setVisibility(View.VISIBLE);
                    holder.descView.setText(StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(chatMessage.getDescription())));
                } else {
                    holder.descView.setVisibility(View.GONE);
                }
                if (!AppUtils.isNullOrEmpty(chatMessage.getTitle())) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(chatMessage.getTitle())));
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }
                if (!AppUtils.isNullOrEmpty(chatMessage.getCreatedDate())) {
                    holder.dayAgoView.setText(DateUtils.getTimeAgo(this.context, chatMessage.getCreatedDate()));
                }
                // Null profile means the header keeps the recycled row's artist name and image.
                if (this.user != null) {
                    imageLoader.displayImage(this.user.getProfileImage(), holder.artistImageView, this.placeholderOptions);
                    holder.artistNameView.setText(this.user.getName());
                }
                break;
            // Type 4 swaps postLayout for the question-and-answer layout and always enables the
            // like, flag and comment actions.
            case 4:
                holder.questionAnswerLayout.setVisibility(View.VISIBLE);
                holder.postLayout.setVisibility(View.GONE);

                holder.shareView.setVisibility(View.GONE);
                holder.likeView.setEnabled(true);
                holder.flagView.setEnabled(true);
                holder.commentView.setEnabled(true);

                holder.likeView.setVisibility(View.VISIBLE);
                holder.flagView.setVisibility(View.VISIBLE);
                holder.commentView.setVisibility(View.VISIBLE);

                // A question type of "1", in any case, is a text question, and any other value is
                // a video question. getQuestionType must be non-null, or equalsIgnoreCase throws.
                if (chatMessage.getQuestionType().equalsIgnoreCase("1")) {
                    holder.textQuestionLayout.setVisibility(View.VISIBLE);
                    holder.videoQuestionLayout.setVisibility(View.GONE);

                    if (!AppUtils.isNullOrEmpty(chatMessage.getUserImage())) {
                        imageLoader.displayImage(chatMessage.getUserImage(), holder.textUserProfileView, this.placeholderOptions);
                    } else {
                        // A null URI makes placeholderOptions show the empty-URI placeholder,
                        // which replaces any avatar left on the recycled view.
                        imageLoader.displayImage(null, holder.textUserProfileView, this.placeholderOptions);
                    }

                    // String.format puts a space between the name and ": ", so a user name N
                    // becomes "<B>N : </B>" followed by the cleaned question text.
                    String htmlQuestion = "<B>" + String.format("%s %s", chatMessage.getUserName(), ": ") + "</B>"
                            + StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(chatMessage.getDescription()));

                    // Html.fromHtml turns the B tags into bold spans, so only the name prefix is
                    // bold.
                    holder.textQuestionView.setText(Html.fromHtml(htmlQuestion));

                    if (!AppUtils.isNullOrEmpty(chatMessage.getCreatedDate())) {
                        holder.textQuestionDayAgoView.setText(DateUtils.getTimeAgo(this.context, chatMessage.getCreatedDate()));
                    }

                    // The artist avatar is changed only when the profile has an image URL.
                    if (!AppUtils.isNullOrEmpty(this.user.getProfileImage())) {
                        imageLoader.displayImage(this.user.getProfileImage(), holder.textArtistProfileView, this.placeholderOptions);
                    }

                    // An answer shows its own block under the question, timed from the post's
                    // creation date. With no answer, the block is hidden.
                    if (!AppUtils.isNullOrEmpty(chatMessage.getAnswer())) {
                        holder.textAnswerLayout.setVisibility(View.VISIBLE);
                        holder.textAnswerView.setText(chatMessage.getAnswer());

                        String htmlAnswer = "<B>" + String.format("%s %s", this.user.getName(), ": ") + "</B>"
                                + StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(chatMessage.getAnswer()));

                        // The answer is rebuilt with the bold artist-name prefix in the same
                        // format as the question.
                        holder.textAnswerView.setText(Html.fromHtml(htmlAnswer));

                        if (!AppUtils.isNullOrEmpty(chatMessage.getCreatedDate())) {
                            holder.textAnswerDayAgoView.setText(DateUtils.getTimeAgo(this.context, chatMessage.getCreatedDate()));
                        }
                    } else {
                        holder.textAnswerLayout.setVisibility(View.GONE);
                    }

                    // ReplyBinder gets the whole row, so it can show the reply photo frame and the
                    // audio icon that were hidden at the top of this bind.
                    ReplyBinder.showPhotoReplies(chatMessage, convertView);
                    ReplyBinder.showAudioReply(context, chatMessage, convertView);

                } else {
                    // A video question shows the asker, a generated question line, the answer
                    // thumbnail and a linked answer line.
                    holder.textQuestionLayout.setVisibility(View.GONE);
                    holder.videoQuestionLayout.setVisibility(View.VISIBLE);

                    if (!AppUtils.isNullOrEmpty(chatMessage.getUserImage())) {
                        imageLoader.displayImage(chatMessage.getUserImage(), holder.userProfileView, this.placeholderOptions);
                    } else {
                        imageLoader.displayImage(null, holder.userProfileView, this.placeholderOptions);
                    }

                    holder.videoQuestionUserNameView.setText(chatMessage.getUserName());

                    if (!AppUtils.isNullOrEmpty(chatMessage.getCreatedDate())) {
                        holder.videoQuestionDayAgoView.setText(DateUtils.getTimeAgo(this.context, chatMessage.getCreatedDate()));
                    } else {
                        // The time is cleared explicitly when there is no date, so a recycled row
                        // does not show another post's age.
                        holder.videoQuestionDayAgoView.setText("");
                    }

                    // Built from two string resources around the artist name and a comma. No space
                    // is added between the parts, so any spacing must come from the resources.
                    String questionDetail = this.context.getString(R.string.Hey) + this.user.getName() + "," + this.context.getString(R.string.que_msg);
                    holder.videoQuestionView.setText(questionDetail);

                    if (!AppUtils.isNullOrEmpty(chatMessage.getThumbnailUrl())) {

                        int imageHeight;
                        // The thumbnail uses the same scaling rule as type 3: full screen width,
                        // with the height scaled by the source aspect ratio or set to the fixed
                        // dimen.
                        if (!AppUtils.isNullOrEmpty(chatMessage.getThumbnailWidth()) && !chatMessage.getThumbnailHeight().equalsIgnoreCase("0")) {
                            imageHeight = (int) (Double.parseDouble(chatMessage.getThumbnailHeight()) * this.screenWidth / Double.parseDouble(chatMessage.getThumbnailWidth()));
                        } else {
                            imageHeight = (int) context.getResources().getDimension(R.dimen.postlist_image_height);
                        }
                        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageHeight);
                        holder.videoThumbImageView.setLayoutParams(vp);
                        // Unlike type 3, the standard thumbnail URL is always used here, and the
                        // "video quality" preference is not checked.
                        imageLoader.displayImage(chatMessage.getThumbnailUrl(), holder.videoThumbImageView, this.plainOptions);
                    } else {
                        holder.videoThumbImageView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.image_background));
                    }

                    if (!AppUtils.isNullOrEmpty(this.user.getProfileImage())) {
                        imageLoader.displayImage(this.user.getProfileImage(), holder.artistProfileView, this.placeholderOptions);
                    }

                    // The answer line starts with "Name : ", and that prefix's length marks the
                    // bold span.
                    String artistName = String.format("%s %s", this.user.getName(), ": ");

                    String videoDetail = this.context.getString(R.string.Hey) + chatMessage.getUserName() + "," + this.context.getString(R.string.ans_msg)
                            + this.context.getString(R.string.this_video);

                    // The spans cover index ranges of artistName + videoDetail. The name range
                    // starts at 0, and the link range runs from the first occurrence of the
                    // this_video text to the end of the string.
                    final Spannable spannable = new SpannableString(artistName + videoDetail);

                    // making artist name bold
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, artistName.length(), 0);

                    // adding hyper link
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.video_text_color)), (artistName + videoDetail).indexOf(this.context.getString(R.string.this_video)), (artistName + videoDetail).length(), 0);
                    // The clickable span sends taps to onQuestionClick using the tag of
                    // videoAnswerView, which was set to this row's position at the top of the
                    // bind.
                    spannable.setSpan(new LinkClickableSpan(this.context.getString(R.string.this_video)), (artistName + videoDetail).indexOf(this.context.getString(R.string.this_video)), (artistName + videoDetail).length(), 0);

                    // making link bold
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), (artistName + videoDetail).indexOf(this.context.getString(R.string.this_video)), (artistName + videoDetail).length(), 0);

                    holder.videoAnswerView.setText(spannable);
                    // LinkMovementMethod is what sends taps to the ClickableSpan. Without it the
                    // link text would be styled but do nothing when tapped.
                    holder.videoAnswerView.setMovementMethod(LinkMovementMethod.getInstance());

                    if (!AppUtils.isNullOrEmpty(chatMessage.getCreatedDate())) {
                        holder.videoAnswerDayAgoView.setText(DateUtils.getTimeAgo(this.context, chatMessage.getCreatedDate()));
                    }
                }

                holder.shareView.setVisibility(View.GONE);
                break;
        }

        // A subscription product type of "2" hides the price. A missing key reads as "" and so
        // shows it.
        if (prefs.getString("ProductType_Subscription", "").equalsIgnoreCase("2")) {
            holder.priceView.setVisibility(View.GONE);
        } else {
            holder.priceView.setVisibility(View.VISIBLE);
        }

        // Any positive like id counts as liked by this user and shows the pressed icon.
        if (chatMessage.getLikeId() > 0) {
            holder.likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_pressed, 0, 0, 0);
        } else {
            holder.likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_normal, 0, 0, 0);
        }
        // The counts are formatted by AppUtils.formatCount and shown as text on the action views
        // themselves.
        String likeStr = AppUtils.formatCount(chatMessage.getLikeCount());
        holder.likeView.setText(likeStr);

        String shareStr = AppUtils.formatCount(chatMessage.getShareCount());
        holder.shareView.setText(shareStr);

        String commStr = AppUtils.formatCount(chatMessage.getCommentCount());
        holder.commentView.setText(commStr);

        // The listeners are replaced on every bind but read the position from the view tag, so
        // they stay correct however often the row is recycled.
        holder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postIndex = (Integer) v.getTag();
                Log.e("PostListAdapter", "called when clicked======>> 1");
                if (PostListAdapter.this.listener != null) {
                    // The holder captured here belongs to the row that was tapped, so the host
                    // receives the same TextView it can update with the new count.
                    PostListAdapter.this.listener.onLikeClick(postIndex, holder.likeView);
                }
            }
        });

        holder.commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postIndex = (Integer) v.getTag();
                if (PostListAdapter.this.listener != null) {
                    PostListAdapter.this.listener.onCommentClick(postIndex);
                }
            }
        });

        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postIndex = (Integer) v.getTag();
                if (PostListAdapter.this.listener != null) {
                    PostListAdapter.this.listener.onShareClick(postIndex);
                }
            }
        });

        holder.videoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postIndex = (Integer) v.getTag();
                if (PostListAdapter.this.listener != null) {
                    // The tap is forwarded only for free posts or subscribers. An exclusive post
                    // that was bought but with no subscription does not reach onVideoClick from
                    // this view.
                    if (PostListAdapter.this.posts.get(postIndex).getIsExclusive() == 0
                            || prefs.getBoolean("isSubscription", false)) {
                        PostListAdapter.this.listener.onVideoClick(postIndex);
                    }
                }
            }
        });

        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postIndex = (Integer) v.getTag();
                if (PostListAdapter.this.listener != null) {
                    PostListAdapter.this.listener.onPlayClick(postIndex);
                }
            }
        });

        holder.videoAnswerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postIndex = (Integer) v.getTag();
                if (PostListAdapter.this.listener != null) {
                    PostListAdapter.this.listener.onQuestionClick(postIndex);
                }
            }
        });

        // The lock icon over an exclusive image opens onImageClick for that row's post.
        holder.exclusiveIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postIndex = (Integer) v.getTag();
                if (PostListAdapter.this.listener != null) {
                    PostListAdapter.this.listener.onImageClick(postIndex);
                }
            }
        });

        // This runs last, so it overrides every branch above that made the flag visible.
        holder.flagView.setVisibility(View.GONE); // Hide for all posts

        return convertView;
    }

    /**
     * Sends a tap on the "this video" text to onQuestionClick, using the tapped TextView's tag as
     * the post index. The constructor argument is not stored.
     */
    private class LinkClickableSpan extends ClickableSpan {
        private LinkClickableSpan(String linkText) {
        }

        @Override
        public void onClick(View widget) {
            int postIndex = (Integer) widget.getTag();
            if (PostListAdapter.this.listener != null) {
                PostListAdapter.this.listener.onQuestionClick(postIndex);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the underline is turned off. The link color comes from the ForegroundColorSpan
            // applied over the same range.
            ds.setUnderlineText(false);
        }
    }
}
