/*
 * Binds HelpAndSupportActivity's back icon, title and email text fields, and sends clicks on the
 * back icon and contact button to the activity's onClick. The contact button has no field, so its
 * view is kept only here, for unbind.
 */
package com.dalsano.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.TextViewtoolbar;

public class HelpAndSupportActivity_ViewBinding implements Unbinder {
  private HelpAndSupportActivity target;

  private View tvBackView;
  private View contactUsView;

  public HelpAndSupportActivity_ViewBinding(HelpAndSupportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HelpAndSupportActivity_ViewBinding(final HelpAndSupportActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tvBack, "field 'tvBack'", ImageView.class);
    tvBackView = view;
    // Debounced, so a click arriving before the main thread has handled the previous one is
    // ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewtoolbar.class);
    target.txtSupportEmail = Utils.findRequiredViewAsType(source, R.id.idTxtSupportEmail, "field 'txtSupportEmail'", TextView.class);
    // Bound for its click only; the activity has no field for it, yet a missing view still throws.
    view = Utils.findRequiredView(source, R.id.idBtnContactUs, "method 'onClick'");
    contactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HelpAndSupportActivity target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.txtSupportEmail = null;

    // Detaching both listeners releases their captured reference to the activity.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;
  }
}
