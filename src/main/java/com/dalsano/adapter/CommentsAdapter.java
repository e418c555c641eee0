/*
 * Binds a list of Comment objects to recycled rows of an AdapterView, filling each row with
 * avatar, name, relative time, message, like and report state, an optional sticker image and an
 * optional badge. getView reuses a CommentViewHolder kept as the row's tag, then resets every view
 * whose content depends on the comment, so recycled rows carry nothing over from an earlier
 * position. Taps on like, reply and report go to the CommentActionListener with the position read
 * from the tapped view's tag, which getView rewrites on every bind. Stickers load through Fresco
 * when the chosen URL is a GIF and through the shared ImageLoader otherwise.
 */
package com.dalsano.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.model.Comment;
import com.dalsano.util.AppUtils;
import com.dalsano.util.DateUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class CommentsAdapter extends BaseAdapter
{
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Held by reference rather than copied; getView also writes thumbnail and title URLs into
	 * items whose postType is -1.
	 */
	private ArrayList<Comment> comments;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private DisplayImageOptions profilePlaceholderOptions, 
				albumPlaceholderOptions;
	private CommentActionListener listener;
	/**
	 * Compared with each comment's getUserId so the report icon is hidden on the current user's
	 * own comments.
	 */
	private int currentUserId;

	public CommentsAdapter(Context context, ArrayList<Comment> comments, int currentUserId, CommentActionListener listener)
	{
		this.comments = comments;
		this.context = context;
		this.currentUserId = currentUserId;
		this.listener = listener;
		
		inflater = LayoutInflater.from(context);
		
		// Avatars show the photo placeholder while loading, for an empty URI and on failure, and
		// are cached both in memory and on disk.
		profilePlaceholderOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.photo_placeholder)
			.showImageForEmptyUri(R.drawable.photo_placeholder)
			.showImageOnFail(R.drawable.photo_placeholder)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		
		// Same caching as the profile options but with the album placeholder; used for non-GIF
		// sticker images.
		albumPlaceholderOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.album_photo_holder)
		.showImageForEmptyUri(R.drawable.album_photo_holder)
		.showImageOnFail(R.drawable.album_photo_holder)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}

    /**
     * Each callback receives the adapter position of the tapped row; when the adapter's listener
     * is null, taps are ignored.
     */
    public interface CommentActionListener
    {
        void onLikeClick(int position, TextView anchorView);

        void onReplyClick(int position);

        void onReportClick(int position);
    }

	@Override
	public int getCount()
	{
		return comments.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return comments.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an item's id changes if items before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final CommentViewHolder holder;
		// The first use of a row inflates the layout and caches every child lookup in a holder;
		// later binds read the holder back from the recycled view's tag and skip findViewById.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.row_commentslist, parent, false);
			holder = new CommentViewHolder();

			holder.profileImage = (RoundedImageView)convertView.findViewById(R.id.imgProfile);
			holder.nameText = (TextView)convertView.findViewById(R.id.txtName);
			holder.descText = (TextView)convertView.findViewById(R.id.txtDesc);
			holder.likeText = (TextView)convertView.findViewById(R.id.txtLike);
			holder.timeText = (TextView)convertView.findViewById(R.id.txtTime);
			holder.flagIcon = (ImageView)convertView.findViewById(R.id.imgFlag);
			holder.blockUserText = (TextView)convertView.findViewById(R.id.txtBlockUser);
			holder.stickerImage = (SimpleDraweeView)convertView.findViewById(R.id.imgSticker);
			holder.artistMarkLayout = (FrameLayout)convertView.findViewById(R.id.rlArtistMark);
			holder.artistMarkInner = (ImageView)holder.artistMarkLayout.findViewById(R.id.ivAMarkInner);
			holder.artistMarkOuter = (ImageView)holder.artistMarkLayout.findViewById(R.id.ivAMarkOuter);
			holder.spacer = (Space)convertView.findViewById(R.id.spaceImgProfile);
			holder.replyButton = convertView.findViewById(R.id.btnReplyComment);
			convertView.setTag(holder);
		}else
			holder = (CommentViewHolder)convertView.getTag();

		// Click handlers read the position from these tags instead of capturing it, so a recycled
		// row always reports the position it was last bound to.
		holder.likeText.setTag(position);
		holder.flagIcon.setTag(position);

		holder.blockUserText.setVisibility(View.GONE);

		// A positive parent id marks a reply and shows the spacer to indent the row, e.g. parentId
		// 12 shows it and parentId 0 hides it.
		if(comments.get(position).getParentId() > 0){
			holder.spacer.setVisibility(View.VISIBLE);
		}else{
			holder.spacer.setVisibility(View.GONE);
		}

        holder.replyButton.setTag(position);
        // A new listener is set on each bind, replacing the one left from the row's previous
        // position.
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    int position = (Integer) view.getTag();
                    listener.onReplyClick(position);
                }
            }
        });

		if(!AppUtils.isNullOrEmpty(comments.get(position).getProfileImage()))
			imageLoader.displayImage(comments.get(position).getProfileImage(),
						  holder.profileImage,
						  profilePlaceholderOptions);
		else
			// An empty URI shows the placeholder and cancels the row's earlier load.
			imageLoader.displayImage(null, holder.profileImage, profilePlaceholderOptions);
		
		// DateUtils turns the creation time into relative text; an empty time clears the field so
		// a recycled row shows no stale value.
		if(!AppUtils.isNullOrEmpty(comments.get(position).getCreatedAt()))
			holder.timeText.setText(DateUtils.getTimeAgo(context, comments.get(position).getCreatedAt()));
		else
			holder.timeText.setText("");
		
		if(!AppUtils.isNullOrEmpty(comments.get(position).getUserName()))
			holder.nameText.setText(comments.get(position).getUserName());
		else
			holder.nameText.setText("");
		
		// check if post has sticker image or not
		int postType = comments.get(position).getPostType();
		// For postType -1 the image URL is copied into the item's thumbnail and title URLs,
		// changing the shared list, so both the tablet and phone branches below find a URL to
		// load.
		if(postType == -1)
		{
			comments.get(position).setThumbnailUrl(comments.get(position).getImageUrl());
			comments.get(position).setTitleImageUrl(comments.get(position).getImageUrl());
		}
		// Positive post types and -1 show the sticker view; 0 and any other negative value hide
		// it.
		if(postType > 0 || postType == -1)
		{
			holder.stickerImage.setVisibility(View.VISIBLE);
			String stickerUrl = "";
			
			// Tablets pick the URL through AppUtils.getPreferredImage; phones read
			// getThumbnailUrl directly.
			if(AppUtils.isTablet(context))
			{
				// using tablet-specific image URLs
				stickerUrl = AppUtils.getPreferredImage(true, comments.get(position));
				// With no URL the sticker view stays visible, nothing new is loaded and only a log
				// entry with the item's activity id records the case.
				if(AppUtils.isNullOrEmpty(stickerUrl))
					Log.e(TAG, "Cannot get sticker image. Sticker Image Error! PostCommentActivityID=" + comments.get(position).getPostCommentActivityId());
				else
				{
					// GIFs are handed to Fresco with autoplay, the album placeholder and a
					// progress bar; the URI given to Fresco comes from getFallbackImage(true, ...)
					// rather than from stickerUrl itself.
					if(AppUtils.isGifFile(stickerUrl))
					{
						String fallbackImage = AppUtils.getFallbackImage(true, comments.get(position));
						// load gif URL
						GenericDraweeHierarchy hierarchy = holder.stickerImage.getHierarchy();
						hierarchy.setPlaceholderImage(R.drawable.album_photo_holder);
						hierarchy.setProgressBarImage(new ProgressBarDrawable());
						AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
								.setUri(fallbackImage)
								.setAutoPlayAnimations(true) // true to enable playing animation
								.build();
						holder.stickerImage.setController(controller);
					}else
						// load non-gif URL
						imageLoader.displayImage(stickerUrl,
								holder.stickerImage,
								albumPlaceholderOptions);
				}
			}else
			{
				if(AppUtils.isNullOrEmpty(comments.get(position).getThumbnailUrl()))
				{
					Log.e(TAG, "Cannot get sticker image. Sticker Image Error! PostCommentActivityID=" + comments.get(position).getPostCommentActivityId());
				}else
				{
					// using phone-specific image URLs
					stickerUrl = comments.get(position).getThumbnailUrl();
					if(AppUtils.isGifFile(stickerUrl))
					{
						// Same as the tablet branch, except getFallbackImage is asked for the
						// phone variant by passing false.
						String fallbackImage = AppUtils.getFallbackImage(false, comments.get(position));
						// load gif
						GenericDraweeHierarchy hierarchy = holder.stickerImage.getHierarchy();
						hierarchy.setPlaceholderImage(R.drawable.album_photo_holder);
						hierarchy.setProgressBarImage(new ProgressBarDrawable());
						AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
								.setUri(fallbackImage)
								.setAutoPlayAnimations(true) // true to enable playing animation
								.build();
						holder.stickerImage.setController(controller);
					}else
						// load non-gif image
						imageLoader.displayImage(stickerUrl,
								holder.stickerImage,
								albumPlaceholderOptions);
				}
			}
			
		}else
			holder.stickerImage.setVisibility(View.GONE);
		
		if(!AppUtils.isNullOrEmpty(comments.get(position).getMessage()))
		{
			String desc = comments.get(position).getMessage();
			// Emoji are stripped first, then Java escape sequences such as \n and \t are turned
			// into the real characters before display.
			desc = AppUtils.stripEmoji(desc);
			desc = StringEscapeUtils.unescapeJava(desc);
			
			holder.descText.setText(desc);
		}else
			holder.descText.setText("");
		
		// A positive like id shows the pressed icon; the drawable is set in both cases so a
		// recycled row never keeps the previous row's state.
		if(comments.get(position).getLikeId() > 0)
			holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_pressed, 0, 0, 0);
		else
			holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_normal, 0, 0, 0);

		if(comments.get(position).getUserId() == currentUserId)
			// can't report my own comments
			holder.flagIcon.setVisibility(View.GONE);
		else
		{
			holder.flagIcon.setVisibility(View.VISIBLE);

			// A positive flag id shows the pressed report icon, otherwise the normal one.
			if(comments.get(position).getFlagId() > 0)
				holder.flagIcon.setImageResource(R.drawable.ic_report_pressed);
			else
				holder.flagIcon.setImageResource(R.drawable.ic_report_normal);
		}

		// Hidden first so recycled rows lose the badge; it is shown only when getUserType returns
		// 188.
		holder.artistMarkLayout.setVisibility(View.GONE);
		if(comments.get(position).getUserType() == 188)
		{
			holder.artistMarkLayout.setVisibility(View.VISIBLE);
			Drawable outerDrawable = new IconDrawable(context, FontAwesomeIcons.fa_certificate)
			.sizeRes(R.dimen.post_social_button_size)
			.colorRes(R.color.navIconsColor);
			
			// The check glyph is half the badge dimension, e.g. a 48 px dimension gives a 24 px
			// white check beside the 48 px certificate icon.
			int drawable_size = context.getResources().getDimensionPixelSize(R.dimen.post_social_button_size);
			Drawable innerDrawable = new IconDrawable(context, FontAwesomeIcons.fa_check)
			.sizePx((int)(drawable_size * 0.5))
			.color(Color.WHITE);
			
			holder.artistMarkInner.setImageDrawable(outerDrawable);
			holder.artistMarkOuter.setImageDrawable(innerDrawable);
		}

		String likeCount = AppUtils.formatCount(comments.get(position).getLikeCount());
		holder.likeText.setText(likeCount);

		holder.flagIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = (Integer)v.getTag();
				if(listener != null)
					listener.onReportClick(position);
			}
		});

		// The callback also receives the row's likeText so the listener can update it or anchor to
		// it; holder is final so the anonymous class can capture it.
		holder.likeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = (Integer)v.getTag();
				if(listener != null)
					listener.onLikeClick(position, holder.likeText);
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's child views; created once per inflated row and stored as that row's tag.
	 */
	private static class CommentViewHolder
	{
		RoundedImageView profileImage;
		TextView nameText;
		TextView descText;
		TextView likeText;
		TextView timeText;
		TextView blockUserText;
		ImageView flagIcon;
		SimpleDraweeView stickerImage;
		FrameLayout artistMarkLayout;
		ImageView artistMarkOuter;
		ImageView artistMarkInner;
		Space spacer;
        Button replyButton;
	}

}
