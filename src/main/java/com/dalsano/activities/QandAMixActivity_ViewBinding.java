/*
 * Binds views from a QandAMixActivity layout into the activity's fields and sends clicks on the
 * back, attach and send views to the activity's single onClick. The two-argument constructor looks
 * each view up by id under the given root. The one-argument form uses the window's decor view, so
 * the content view must already be set. unbind reverses the binding once: it nulls the activity's
 * fields, detaches the three listeners and drops the stored views.
 */
package com.dalsano.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.CustomEditText;
import com.dalsano.widgets.TextViewtoolbar;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class QandAMixActivity_ViewBinding implements Unbinder {
  private QandAMixActivity target;

  /**
   * The clickable views are also held here so unbind can still reach them to remove listeners
   * after the activity's fields are nulled.
   */
  private View tvBackView;

  private View ivAttachView;

  private View btnSendView;

  public QandAMixActivity_ViewBinding(QandAMixActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QandAMixActivity_ViewBinding(final QandAMixActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error if the id is missing under source, so a layout
    // without this view fails binding at once.
    view = Utils.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tvBack, "field 'tvBack'", ImageView.class);
    tvBackView = view;
    // The debouncing listener suppresses rapid repeat clicks, so one tap does not call onClick
    // twice; onClick must tell views apart by v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewtoolbar.class);
    target.rvMessage = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'rvMessage'", RecyclerView.class);
    target.swipLayout = Utils.findRequiredViewAsType(source, R.id.swip_layout, "field 'swipLayout'", SwipyRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_attach, "field 'ivAttach' and method 'onClick'");
    target.ivAttach = Utils.castView(view, R.id.iv_attach, "field 'ivAttach'", ImageButton.class);
    ivAttachView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onClick'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QandAMixActivity target = this.target;
    // A second unbind call lands here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.rvMessage = null;
    target.swipLayout = null;
    target.ivAttach = null;
    target.etInput = null;
    target.btnSend = null;
    target.llRoot = null;

    // Listeners are removed so the views no longer reference the activity through the anonymous
    // listeners.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    ivAttachView.setOnClickListener(null);
    ivAttachView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
