/*
 * Butter Knife view binding for ExclusiveFragment: the constructor finds btn_adsFree in the source
 * view, stores it in the fragment's btnAdsFree field, and attaches a debouncing click listener
 * that calls the fragment's onClick. unbind clears that field and the listener and can run only
 * once.
 */
package com.dalsano.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;

public class ExclusiveFragment_ViewBinding implements Unbinder {
  private ExclusiveFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View view2131230810;

  public ExclusiveFragment_ViewBinding(final ExclusiveFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_adsFree, "field 'btnAdsFree' and method 'onClick'");
    target.btnAdsFree = Utils.castView(view, R.id.btn_adsFree, "field 'btnAdsFree'", Button.class);
    view2131230810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ExclusiveFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAdsFree = null;

    view2131230810.setOnClickListener(null);
    view2131230810 = null;
  }
}
