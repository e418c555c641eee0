/*
 * Binds QandAVideoActivity's views and click handlers: each view is found by id under a root view,
 * checked against its field's type and written into the activity. Six views, namely back, arrow
 * up, cancel, send, video and play, share the activity's onClick(View), which must branch on the
 * view passed to it. Each of those six is also kept in its own field so unbind can take its
 * listener off again; the rest are plain field assignments. unbind clears the target first, so it
 * works once and a second call throws.
 */
package com.dalsano.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.TextViewBold;
import com.dalsano.widgets.TextViewBoldTwo;
import com.dalsano.widgets.TextViewSemiBoldTwo;
import com.dalsano.widgets.TextViewtoolbar;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class QandAVideoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private QandAVideoActivity target;

  /**
   * The six saved views below exist only for unbind to detach listeners; none is read elsewhere in
   * this class.
   */
  private View viewTvBack;

  private View viewIvArrowup;

  private View viewTxtCancel;

  private View viewTxtSend;

  private View viewIvVideo;

  private View viewIvPlay;

  public QandAVideoActivity_ViewBinding(QandAVideoActivity target) {
    // Takes the window's decor view as root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public QandAVideoActivity_ViewBinding(final QandAVideoActivity target, View source) {
    this.target = target;

    // One local reused for every clickable view; its current value is copied into the matching
    // field before the next lookup overwrites it.
    View view;
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.txtBottom = Utils.findRequiredViewAsType(source, R.id.txt_bottom, "field 'txtBottom'", TextViewBoldTwo.class);
    // findRequiredView throws with the description text if the id is missing, so a layout without
    // one of these views fails at bind time rather than with a later null.
    view = Utils.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tvBack, "field 'tvBack'", ImageView.class);
    viewTvBack = view;
    // Every listener in this class forwards to the same activity method; the debouncing wrapper
    // filters rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewtoolbar.class);
    target.tvTitlePurchase = Utils.findRequiredViewAsType(source, R.id.tvTitlePurchase, "field 'tvTitlePurchase'", TextViewSemiBoldTwo.class);
    view = Utils.findRequiredView(source, R.id.iv_arrowup, "field 'ivArrowup' and method 'onClick'");
    // castView checks the found view against the declared type, here ImageButton, and fails with
    // the field's name if it does not match.
    target.ivArrowup = Utils.castView(view, R.id.iv_arrowup, "field 'ivArrowup'", ImageButton.class);
    viewIvArrowup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_cancel, "field 'txtCancel' and method 'onClick'");
    target.txtCancel = Utils.castView(view, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
    viewTxtCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_send, "field 'txtSend' and method 'onClick'");
    target.txtSend = Utils.castView(view, R.id.txt_send, "field 'txtSend'", TextView.class);
    viewTxtSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rvMessage = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'rvMessage'", RecyclerView.class);
    target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_video, "field 'ivVideo' and method 'onClick'");
    target.ivVideo = Utils.castView(view, R.id.iv_video, "field 'ivVideo'", ImageButton.class);
    viewIvVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.txtRecordVideo = Utils.findRequiredViewAsType(source, R.id.txt_recordVideo, "field 'txtRecordVideo'", TextViewBold.class);
    target.ivVideoThumb = Utils.findRequiredViewAsType(source, R.id.iv_videoThumb, "field 'ivVideoThumb'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onClick'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    viewIvPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.swipLayout = Utils.findRequiredViewAsType(source, R.id.swip_layout, "field 'swipLayout'", SwipyRefreshLayout.class);
    target.flVideo = Utils.findRequiredViewAsType(source, R.id.fl_video, "field 'flVideo'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // Taken into a local so this.target can be nulled before the activity's fields are cleared.
    QandAVideoActivity target = this.target;
    // Guards against a second unbind, when the saved listener views would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTop = null;
    target.txtBottom = null;
    target.tvBack = null;
    target.tvTitle = null;
    target.tvTitlePurchase = null;
    target.ivArrowup = null;
    target.txtCancel = null;
    target.txtSend = null;
    target.rvMessage = null;
    target.llVideo = null;
    target.llBottom = null;
    target.llRoot = null;
    target.ivVideo = null;
    target.txtRecordVideo = null;
    target.ivVideoThumb = null;
    target.ivPlay = null;
    target.swipLayout = null;
    target.flVideo = null;

    // Listeners are removed after the fields are nulled; each anonymous listener holds the
    // activity, so this releases it from the views.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewIvArrowup.setOnClickListener(null);
    viewIvArrowup = null;
    viewTxtCancel.setOnClickListener(null);
    viewTxtCancel = null;
    viewTxtSend.setOnClickListener(null);
    viewTxtSend = null;
    viewIvVideo.setOnClickListener(null);
    viewIvVideo = null;
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
  }
}
