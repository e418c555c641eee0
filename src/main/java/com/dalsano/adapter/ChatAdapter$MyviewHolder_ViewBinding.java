/*
 * Looks up the chat row's thirteen child views by resource id inside the row view and stores each
 * one on the matching holder field. Unbinding later sets all of those fields back to null. The
 * constructor does every lookup at once. unbind reverses that work and may run only once per
 * binding, because clearing the target reference marks the binding as spent.
 */
package com.dalsano.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ChatAdapter$MyviewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. unbind sets it to null, and that null is what tells a
   * later unbind call that the bindings are already gone.
   */
  private ChatAdapter.MyviewHolder target;

  public ChatAdapter$MyviewHolder_ViewBinding(ChatAdapter.MyviewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different class. The
    // quoted text names the field in that error message.
    target.lnrMessage = Utils.findRequiredViewAsType(source, R.id.lnrMessage, "field 'lnrMessage'", LinearLayout.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txtMessage'", TextView.class);
    // Photo and thumbnail ids must be RoundedImageView in the layout, or the lookup fails.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", RoundedImageView.class);
    target.ivVideoThumb = Utils.findRequiredViewAsType(source, R.id.iv_videoThumb, "field 'ivVideoThumb'", RoundedImageView.class);
    target.flVideo = Utils.findRequiredViewAsType(source, R.id.fl_video, "field 'flVideo'", FrameLayout.class);
    target.lnrReply = Utils.findRequiredViewAsType(source, R.id.lnrReply, "field 'lnrReply'", LinearLayout.class);
    target.txtTimeReply = Utils.findRequiredViewAsType(source, R.id.txt_time_reply, "field 'txtTimeReply'", TextView.class);
    target.txtMessageReply = Utils.findRequiredViewAsType(source, R.id.txt_message_reply, "field 'txtMessageReply'", TextView.class);
    target.ivPhotoReply = Utils.findRequiredViewAsType(source, R.id.iv_photo_reply, "field 'ivPhotoReply'", RoundedImageView.class);
    target.ivVideoThumbReply = Utils.findRequiredViewAsType(source, R.id.iv_videoThumb_reply, "field 'ivVideoThumbReply'", RoundedImageView.class);
    target.flVideoReply = Utils.findRequiredViewAsType(source, R.id.fl_video_reply, "field 'flVideoReply'", FrameLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.MyviewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any repeat call is caught by the
    // check above.
    this.target = null;

    target.lnrMessage = null;
    target.txtTime = null;
    target.txtMessage = null;
    target.ivPhoto = null;
    target.ivVideoThumb = null;
    target.flVideo = null;
    target.lnrReply = null;
    target.txtTimeReply = null;
    target.txtMessageReply = null;
    target.ivPhotoReply = null;
    target.ivVideoThumbReply = null;
    target.flVideoReply = null;
    target.txtName = null;
  }
}
