/*
 * Connects SubcripOneFragment's card views to its fields and sends subscribe-button clicks to its
 * no-argument onClick. unbind later clears every field and the listener, and a second unbind
 * throws.
 */
package com.dalsano.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;

public class SubcripOneFragment_ViewBinding implements Unbinder {
  private SubcripOneFragment target;

  /**
   * Keeps the subscribe button so unbind can detach its listener.
   */
  private View view2131230815;

  /**
   * Every lookup is required and typed, so a missing id or a wrong view class fails during binding
   * and names the field. Only the subscribe button gets a listener, which ignores the tapped view
   * and calls onClick().
   */
  public SubcripOneFragment_ViewBinding(final SubcripOneFragment target, View source) {
    this.target = target;

    View view;
    target.llLeft = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'llLeft'", LinearLayout.class);
    target.txtBaseName = Utils.findRequiredViewAsType(source, R.id.txt_baseName, "field 'txtBaseName'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.txtAdd = Utils.findRequiredViewAsType(source, R.id.txt_add, "field 'txtAdd'", TextView.class);
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txtMessage'", TextView.class);
    target.ivPost = Utils.findRequiredViewAsType(source, R.id.iv_post, "field 'ivPost'", ImageView.class);
    target.txtPost = Utils.findRequiredViewAsType(source, R.id.txt_post, "field 'txtPost'", TextView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_subscribe, "field 'btnSubscribe' and method 'onClick'");
    target.btnSubscribe = Utils.castView(view, R.id.btn_subscribe, "field 'btnSubscribe'", Button.class);
    view2131230815 = view;
    // Debouncing drops a repeat tap on the button that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.ivBase = Utils.findRequiredViewAsType(source, R.id.iv_base, "field 'ivBase'", ImageView.class);
  }

  @Override
  public void unbind() {
    SubcripOneFragment target = this.target;
    // Clearing target first means a second call fails rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llLeft = null;
    target.txtBaseName = null;
    target.txtPrice = null;
    target.ivAdd = null;
    target.txtAdd = null;
    target.ivMessage = null;
    target.txtMessage = null;
    target.ivPost = null;
    target.txtPost = null;
    target.llMain = null;
    target.llRight = null;
    target.btnSubscribe = null;
    target.ivBase = null;

    // Removing the listener stops the button from keeping a reference to the fragment.
    view2131230815.setOnClickListener(null);
    view2131230815 = null;
  }
}
