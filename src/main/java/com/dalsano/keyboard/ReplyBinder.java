/*
 * Fills the reply parts of a chat message view from a ChatMessage: an audio icon that opens
 * AudioPlayerActivity, a photo question and a reply image. Each part is shown only when its URL is
 * non-empty and is otherwise set to GONE. Images load through the Universal Image Loader
 * singleton, which must already be configured, and a progress bar beside each image is shown while
 * loading and hidden when the load completes or fails.
 */
package com.dalsano.keyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.AudioPlayerActivity;
import com.dalsano.model.ChatMessage;
import com.dalsano.util.AppUtils;

public class ReplyBinder {

    /**
     * Shows the audio icon only when the message has an audio URL.
     */
    public static void showAudioReply(final Context context, final ChatMessage message, View siblingView) {

        ImageView imageViewAudioReply = siblingView.findViewById(R.id.idIVAudioReply);
        if (!AppUtils.isNullOrEmpty(message.getAudioUrl())) {
            imageViewAudioReply.setVisibility(View.VISIBLE);
            imageViewAudioReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The audio URL is passed to the player under the key "keyAudioUrl", which the
                    // player side must read with the same key.
                    Intent intent = new Intent(context, AudioPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyAudioUrl", message.getAudioUrl());
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });
        } else {
            // Hiding the icon also leaves any click listener set by an earlier bind on the view,
            // but the icon cannot be tapped while GONE.
            imageViewAudioReply.setVisibility(View.GONE);
        }
    }

    /**
     * Handles two independent image slots, so either, both or neither frame can end up visible.
     */
    public static void showPhotoReplies(final ChatMessage message, View siblingView) {

        final FrameLayout photoQuestionFrame = siblingView.findViewById(R.id.idPhotoQuestionFrame);
        final ImageView photoQuestion = siblingView.findViewById(R.id.idPhotoQuestionView);
        final ProgressBar photoQuestionProgress = siblingView.findViewById(R.id.idPhotoQuestionProgress);

        // Both loads share these options; caching in memory and on disk lets a rebound view show a
        // loaded photo again without fetching it afresh.
        final com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();

        // An empty URL hides the frame, so a reused sibling view does not keep an earlier
        // message's photo.
        if (!AppUtils.isNullOrEmpty(message.getPhotoQuestionUrl())) {
            photoQuestionFrame.setVisibility(View.VISIBLE);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(message.getPhotoQuestionUrl(), photoQuestion, options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The super calls keep the base listener's behaviour; the only extra work is
                    // toggling the progress bar.
                    super.onLoadingStarted(imageUri, view);
                    photoQuestionProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    photoQuestionProgress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    photoQuestionProgress.setVisibility(View.GONE);
                }
            });
        } else {
            photoQuestionFrame.setVisibility(View.GONE);
        }

        // The reply image repeats the question photo's pattern with its own frame, image view and
        // progress bar.
        final FrameLayout photoReplyFrame = siblingView.findViewById(R.id.idReplyImageFrame);
        final ImageView photoReply = siblingView.findViewById(R.id.idReplyImageView);
        final ProgressBar photoReplyProgress = siblingView.findViewById(R.id.idReplyImageProgress);

        if (!AppUtils.isNullOrEmpty(message.getReplyImageUrl())) {
            photoReplyFrame.setVisibility(View.VISIBLE);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(message.getReplyImageUrl(), photoReply, options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    photoReplyProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    photoReplyProgress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    photoReplyProgress.setVisibility(View.GONE);
                }
            });

        } else {
            // As with the question photo, an empty reply URL hides the whole frame, including its
            // progress bar.
            photoReplyFrame.setVisibility(View.GONE);
        }

    }


}
