/*
 * Binds QandAPhotoActivity's views by id from a root view, casting each one to its widget type and
 * storing it in the activity's fields, and routes clicks on the back, camera and arrow views to
 * the activity's onClick. The one-argument constructor uses the window's decor view as that root.
 * The three clickable views are also kept here so that unbind can detach their listeners after it
 * clears the activity's references. Binding happens once per instance, and unbind may run only
 * once.
 */
package com.dalsano.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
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

public class QandAPhotoActivity_ViewBinding implements Unbinder {
  private QandAPhotoActivity target;

  /**
   * Kept only so that unbind can remove this view's click listener, because the matching activity
   * field is nulled first.
   */
  private View viewIvCamera;

  private View viewTvBack;

  private View viewIvArrow;

  public QandAPhotoActivity_ViewBinding(QandAPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QandAPhotoActivity_ViewBinding(final QandAPhotoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message naming the field and the method when the id is absent
    // from the layout. A layout that drops any of these ids therefore breaks construction rather
    // than leaving a null field.
    view = Utils.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tvBack, "field 'tvBack'", ImageView.class);
    viewTvBack = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not call onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewtoolbar.class);
    target.tvTitlePurchase = Utils.findRequiredViewAsType(source, R.id.tvTitlePurchase, "field 'tvTitlePurchase'", TextViewSemiBoldTwo.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.rvMessage = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'rvMessage'", RecyclerView.class);
    target.swipLayout = Utils.findRequiredViewAsType(source, R.id.swip_layout, "field 'swipLayout'", SwipyRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_camera, "field 'ivCamera' and method 'onClick'");
    target.ivCamera = Utils.castView(view, R.id.iv_camera, "field 'ivCamera'", ImageButton.class);
    viewIvCamera = view;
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
  }

  @Override
  public void unbind() {
    QandAPhotoActivity target = this.target;
    // The target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvTitlePurchase = null;
    target.llTop = null;
    target.rvMessage = null;
    target.swipLayout = null;
    target.ivCamera = null;
    target.etInput = null;
    target.ivArrow = null;
    target.txtBottom = null;
    target.llBottom = null;
    target.llRoot = null;

    // The listeners are detached through the retained views, so the anonymous classes that capture
    // the activity are released along with the field references.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewIvCamera.setOnClickListener(null);
    viewIvCamera = null;
    viewIvArrow.setOnClickListener(null);
    viewIvArrow = null;
  }
}
