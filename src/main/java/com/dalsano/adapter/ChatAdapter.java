/*
 * Shows chat messages in a RecyclerView, each row holding a message and an optional reply section.
 * The constructor reads the artist profile JSON from shared preferences once and caches the
 * artist's name, which appears on every row. onCreateViewHolder inflates a row and the holder
 * binds its views through ButterKnife. onBindViewHolder then resets visibility and fills the text,
 * photo or video parts according to the message type. Images load through Glide with one shared
 * placeholder, and tapping a video opens BoomVideoPlayActivity with its URL as the "VIDEO_URL"
 * extra.
 */
package com.dalsano.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.BoomVideoPlayActivity;
import com.dalsano.model.ChatMessage;
import com.dalsano.model.MemberProfile;
import com.dalsano.util.AppUtils;
import com.dalsano.util.DateUtils;
import com.dalsano.util.PrefsHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyviewHolder> {
    /**
     * Stored as given. Each position maps directly to one row, and getItemCount reads this list's
     * size.
     */
    private List<ChatMessage> messages;
    private Context context;
    /**
     * artistName is set once in the constructor and never changes per row.
     */
    private String artistName, currentUserId;
    /**
     * One options object is shared by every Glide load in this adapter.
     */
    private com.bumptech.glide.request.RequestOptions placeholderOptions;

    public ChatAdapter(Context context, List<ChatMessage> messages, String currentUserId) {
        this.context = context;
        this.messages = messages;
        this.currentUserId = currentUserId;

        placeholderOptions = new com.bumptech.glide.request.RequestOptions();
        // Placeholder and error use the same drawable, so a failed load looks the same as one
        // still in progress.
        placeholderOptions.placeholder(R.drawable.album_photo_holder);
        placeholderOptions.error(R.drawable.album_photo_holder);

        SharedPreferences preferences = PrefsHelper.getInstance(context).getPreferences();
        // "ArtistProfile" is expected to hold a MemberProfile as JSON. An empty string is returned
        // when the key is absent.
        String artistProfileString = preferences.getString("ArtistProfile", "");
        Gson gson = new Gson();

        MemberProfile artistProfile = gson.fromJson(artistProfileString, MemberProfile.class);
        artistName = artistProfile.getName();
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View itemview = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_message_layout, parent, false);

        return new MyviewHolder(itemview);
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lnrMessage)
        LinearLayout lnrMessage;
        @BindView(R.id.txt_time)
        TextView txtTime;
        @BindView(R.id.txt_message)
        TextView txtMessage;
        @BindView(R.id.iv_photo)
        RoundedImageView ivPhoto;
        @BindView(R.id.iv_videoThumb)
        RoundedImageView ivVideoThumb;
        @BindView(R.id.fl_video)
        FrameLayout flVideo;
        @BindView(R.id.lnrReply)
        LinearLayout lnrReply;
        @BindView(R.id.txt_time_reply)
        TextView txtTimeReply;
        @BindView(R.id.txt_message_reply)
        TextView txtMessageReply;
        @BindView(R.id.iv_photo_reply)
        RoundedImageView ivPhotoReply;
        @BindView(R.id.iv_videoThumb_reply)
        RoundedImageView ivVideoThumbReply;
        @BindView(R.id.fl_video_reply)
        FrameLayout flVideoReply;
        @BindView(R.id.txt_name)
        TextView txtName;

        public MyviewHolder(View view) {
            super(view);
            // Fills the annotated fields above through ChatAdapter$MyviewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, int position) {
        // Declared final so the click listeners below can capture this row's message.
        final ChatMessage cm = messages.get(position);
        // Both sections, their photos and videos are hidden first so a recycled holder never keeps
        // the previous row's media visible. Each branch below turns on only what its message uses.
        holder.lnrMessage.setVisibility(View.GONE);
        holder.lnrReply.setVisibility(View.GONE);
        holder.ivPhoto.setVisibility(View.GONE);
        holder.flVideo.setVisibility(View.GONE);
        holder.ivPhotoReply.setVisibility(View.GONE);
        holder.flVideoReply.setVisibility(View.GONE);
        // The name is set on every row whatever the type, so even an unrecognised type shows it.
        holder.txtName.setText(artistName);
        // The type is compared as a string, ignoring case. Type "1" with an empty photo URL lands
        // here. Type "1" with a URL such as "a.jpg" lands in the next branch, and "2" lands in the
        // video branch. Any other type leaves both sections hidden.
        if (cm.getMessageType().equalsIgnoreCase("1") && cm.getPhotoUrl().isEmpty()) {
            //text Message
            holder.lnrMessage.setVisibility(View.VISIBLE);
            holder.txtTime.setText(DateUtils.getTimeAgo(context, cm.getCreatedAt()));
            holder.txtMessage.setVisibility(View.VISIBLE);
            // Emoji are stripped first, then unescapeJava turns Java escapes stored in the text
            // into real characters. For example, a literal backslash-n becomes a line break.
            holder.txtMessage.setText(StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(cm.getMessage())));

            // Only reply text counts in this branch; a reply photo is not shown here.
            if (!cm.getReplyText().isEmpty()) {
                holder.lnrReply.setVisibility(View.VISIBLE);
                holder.txtTimeReply.setText(DateUtils.getTimeAgo(context, cm.getReplyCreatedAt()));
                holder.txtMessageReply.setVisibility(View.VISIBLE);
                holder.txtMessageReply.setText(StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(cm.getReplyText())));
            }
        } else if (cm.getMessageType().equalsIgnoreCase("1") && !cm.getPhotoUrl().isEmpty()) {
            //text,photo message
            holder.lnrMessage.setVisibility(View.VISIBLE);
            holder.txtTime.setText(DateUtils.getTimeAgo(context, cm.getCreatedAt()));
            // The caption is optional for photo messages. txtMessage is not reset at the top, so
            // the explicit GONE keeps a recycled holder from showing stale text.
            if (!cm.getMessage().isEmpty()) {
                holder.txtMessage.setVisibility(View.VISIBLE);
                holder.txtMessage.setText(StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(cm.getMessage())));
            } else holder.txtMessage.setVisibility(View.GONE);

            // The branch condition already requires a non-empty photo URL, so the photo is always
            // shown here.
            if (!cm.getPhotoUrl().isEmpty()) {
                holder.ivPhoto.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .applyDefaultRequestOptions(placeholderOptions)
                        .load(cm.getPhotoUrl())
                        .into(holder.ivPhoto);
            }

            // The reply block opens if either reply text or a reply photo exists. The two checks
            // below decide which of them appear.
            if (!cm.getReplyText().isEmpty() || !cm.getReplyPhotoUrl().isEmpty()) {
                holder.lnrReply.setVisibility(View.VISIBLE);
                holder.txtTimeReply.setText(DateUtils.getTimeAgo(context, cm.getReplyCreatedAt()));
            }

            // txtMessageReply is not reset at the top either, so it is hidden explicitly when
            // there is no reply text.
            if (!cm.getReplyText().isEmpty()) {
                holder.txtMessageReply.setVisibility(View.VISIBLE);
                holder.txtMessageReply.setText(StringEscapeUtils.unescapeJava(AppUtils.stripEmoji(cm.getReplyText())));
            } else holder.txtMessageReply.setVisibility(View.GONE);

            if (!cm.getReplyPhotoUrl().isEmpty()) {
                holder.ivPhotoReply.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .applyDefaultRequestOptions(placeholderOptions)
                        .load(cm.getReplyPhotoUrl())
                        .into(holder.ivPhotoReply);
            }
        } else if (cm.getMessageType().equalsIgnoreCase("2")) {
            //Video
            holder.lnrMessage.setVisibility(View.VISIBLE);
            // Video rows show no message text, only the time and the thumbnail.
            holder.txtTime.setText(DateUtils.getTimeAgo(context, cm.getCreatedAt()));
            holder.txtMessage.setVisibility(View.GONE);
            // For videos, the photo URL holds the thumbnail. Without one, flVideo stays hidden
            // from the reset above, so there is no play action.
            if (!cm.getPhotoUrl().isEmpty()) {
                holder.flVideo.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .applyDefaultRequestOptions(placeholderOptions)
                        .load(cm.getPhotoUrl())
                        .into(holder.ivVideoThumb);

                // The listener is set on each bind so it captures this row's cm rather than the
                // message of a row this holder showed earlier.
                holder.flVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String videoUrl = cm.getVideoUrl();
                        Intent intent = new Intent(context, BoomVideoPlayActivity.class);
                        intent.putExtra("VIDEO_URL", videoUrl);
                        context.startActivity(intent);
                    }
                });
            }

            // The reply opens when a caption or a reply video URL exists. The thumbnail is checked
            // separately, so a URL without a thumbnail shows only the time and caption.
            if (!cm.getReplyCaption().isEmpty() || !cm.getReplyVideoUrl().isEmpty()) {
                holder.lnrReply.setVisibility(View.VISIBLE);
                holder.txtTimeReply.setText(DateUtils.getTimeAgo(context, cm.getReplyCreatedAt()));
                holder.txtMessageReply.setVisibility(View.GONE);
                if (!cm.getReplyCaption().isEmpty()) {
                    holder.txtMessageReply.setVisibility(View.VISIBLE);
                    // Captions are shown as stored, without the emoji stripping and unescaping
                    // applied to text replies.
                    holder.txtMessageReply.setText(cm.getReplyCaption());
                }

                // The thumbnail comes from getReplyVideoThumb, while the play action uses
                // getReplyVideoUrl.
                if (!cm.getReplyVideoThumb().isEmpty()) {
                    holder.flVideoReply.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .applyDefaultRequestOptions(placeholderOptions)
                            .load(cm.getReplyVideoThumb())
                            .into(holder.ivVideoThumbReply);

                    holder.flVideoReply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String videoUrl = cm.getReplyVideoUrl();
                            Intent intent = new Intent(context, BoomVideoPlayActivity.class);
                            intent.putExtra("VIDEO_URL", videoUrl);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size, so the list must be non-null.
        return messages.size();
    }
}
