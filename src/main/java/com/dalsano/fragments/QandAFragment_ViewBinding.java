/*
 * Wires a QandAFragment to its inflated layout. The constructor looks up sixteen views by id into
 * the fragment's @BindView fields. Four of them, the text, photo and video frames and the
 * mixed-entry layout, get a listener that forwards taps to the fragment's onClick(View). unbind
 * may be called once: it nulls those fields and detaches the listeners, and
 * QandAFragment.onDestroyView relies on it.
 */
package com.dalsano.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.TextViewBoldTwo;
import com.makeramen.roundedimageview.RoundedImageView;

public class QandAFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which treats null as already cleared.
   */
  private QandAFragment target;

  /**
   * Clickable views are kept separately so their listeners can still be removed after the
   * fragment's fields are nulled.
   */
  private View viewFlText;

  private View viewFlPhoto;

  private View viewFlVideo;

  private View viewLlApp;

  public QandAFragment_ViewBinding(final QandAFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws an IllegalStateException naming the field, so
    // a layout mismatch shows up at bind time.
    target.ivTxt = Utils.findRequiredViewAsType(source, R.id.iv_txt, "field 'ivTxt'", ImageView.class);
    target.btnAddTxt = Utils.findRequiredViewAsType(source, R.id.btn_addTxt, "field 'btnAddTxt'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.fl_text, "field 'flText' and method 'onClick'");
    target.flText = Utils.castView(view, R.id.fl_text, "field 'flText'", FrameLayout.class);
    viewFlText = view;
    // The listener captures target, and debouncing filters rapid repeat taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four listeners call the same onClick, which switches on v.getId().
        target.onClick(v);
      }
    });
    target.txtText = Utils.findRequiredViewAsType(source, R.id.txt_text, "field 'txtText'", TextViewBoldTwo.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.btnAddPhoto = Utils.findRequiredViewAsType(source, R.id.btn_addPhoto, "field 'btnAddPhoto'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.fl_photo, "field 'flPhoto' and method 'onClick'");
    target.flPhoto = Utils.castView(view, R.id.fl_photo, "field 'flPhoto'", FrameLayout.class);
    viewFlPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtPhoto = Utils.findRequiredViewAsType(source, R.id.txt_photo, "field 'txtPhoto'", TextViewBoldTwo.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    target.btnAddVideo = Utils.findRequiredViewAsType(source, R.id.btn_addVideo, "field 'btnAddVideo'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.fl_video, "field 'flVideo' and method 'onClick'");
    target.flVideo = Utils.castView(view, R.id.fl_video, "field 'flVideo'", FrameLayout.class);
    viewFlVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtVideo = Utils.findRequiredViewAsType(source, R.id.txt_video, "field 'txtVideo'", TextViewBoldTwo.class);
    target.ivUserProfile = Utils.findRequiredViewAsType(source, R.id.iv_userProfile, "field 'ivUserProfile'", RoundedImageView.class);
    target.txtUsername = Utils.findRequiredViewAsType(source, R.id.txt_username, "field 'txtUsername'", TextViewBoldTwo.class);
    // btnRight is bound but gets no listener here, so taps on it are not routed to onClick.
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.ll_app, "field 'llApp' and method 'onClick'");
    target.llApp = Utils.castView(view, R.id.ll_app, "field 'llApp'", LinearLayout.class);
    viewLlApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is nulled, so the lines below still reach the fragment.
    QandAFragment target = this.target;
    // A second call throws, because the fields below have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTxt = null;
    target.btnAddTxt = null;
    target.flText = null;
    target.txtText = null;
    target.ivPhoto = null;
    target.btnAddPhoto = null;
    target.flPhoto = null;
    target.txtPhoto = null;
    target.ivVideo = null;
    target.btnAddVideo = null;
    target.flVideo = null;
    target.txtVideo = null;
    target.ivUserProfile = null;
    target.txtUsername = null;
    target.btnRight = null;
    target.llApp = null;

    // Clearing each listener drops the anonymous class's hold on the fragment before the saved
    // view is released.
    viewFlText.setOnClickListener(null);
    viewFlText = null;
    viewFlPhoto.setOnClickListener(null);
    viewFlPhoto = null;
    viewFlVideo.setOnClickListener(null);
    viewFlVideo = null;
    viewLlApp.setOnClickListener(null);
    viewLlApp = null;
  }
}
