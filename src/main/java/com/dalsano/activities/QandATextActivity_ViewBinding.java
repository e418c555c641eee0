/*
 * Binds QandATextActivity's views: each id is looked up under a root view, checked against its
 * field's type and stored in the activity. The subscribe button, the arrow and the back arrow all
 * call the activity's single onClick(View) with the clicked view, so that method tells them apart
 * by the view it receives. Their views are kept in separate fields because unbind must remove each
 * listener, and unbind may run only once.
 */
package com.dalsano.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.EditTextBold;
import com.dalsano.widgets.TextViewBoldTwo;
import com.dalsano.widgets.TextViewSemiBoldTwo;
import com.dalsano.widgets.TextViewtoolbar;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class QandATextActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind; a null here marks the bindings as already released.
   */
  private QandATextActivity target;

  private View viewBtnSubscribe;

  private View viewIvArrow;

  private View viewTvBack;

  public QandATextActivity_ViewBinding(QandATextActivity target) {
    // The decor view is the root, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public QandATextActivity_ViewBinding(final QandATextActivity target, View source) {
    this.target = target;

    // Reused for each of the three clickable views; each is copied into its own field before the
    // variable moves on to the next.
    View view;
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewtoolbar.class);
    target.tvTitlePurchase = Utils.findRequiredViewAsType(source, R.id.tvTitlePurchase, "field 'tvTitlePurchase'", TextViewSemiBoldTwo.class);
    target.rvMessage = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'rvMessage'", RecyclerView.class);
    target.swipLayout = Utils.findRequiredViewAsType(source, R.id.swip_layout, "field 'swipLayout'", SwipyRefreshLayout.class);
    // Fails with an exception naming the field if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.btn_subscribe, "field 'btnSubscribe' and method 'onClick'");
    target.btnSubscribe = Utils.castView(view, R.id.btn_subscribe, "field 'btnSubscribe'", TextViewBoldTwo.class);
    viewBtnSubscribe = view;
    // Debounced, so rapid repeat taps are filtered before reaching the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditTextBold.class);
    view = Utils.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow' and method 'onClick'");
    target.ivArrow = Utils.castView(view, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    viewIvArrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.txtBottom = Utils.findRequiredViewAsType(source, R.id.txt_bottom, "field 'txtBottom'", TextViewBoldTwo.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tvBack, "field 'tvBack'", ImageView.class);
    viewTvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first so the activity's fields can be nulled after this.target is cleared.
    QandATextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTop = null;
    target.tvTitle = null;
    target.tvTitlePurchase = null;
    target.rvMessage = null;
    target.swipLayout = null;
    target.btnSubscribe = null;
    target.etInput = null;
    target.ivArrow = null;
    target.txtBottom = null;
    target.llBottom = null;
    target.llRoot = null;
    target.tvBack = null;

    // Detaching the three listeners drops the references their anonymous classes hold to the
    // activity.
    viewBtnSubscribe.setOnClickListener(null);
    viewBtnSubscribe = null;
    viewIvArrow.setOnClickListener(null);
    viewIvArrow = null;
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
  }
}
