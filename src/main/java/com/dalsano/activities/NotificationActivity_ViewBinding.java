/*
 * Fills NotificationActivity's view fields from a view hierarchy. The back icon and the skip text
 * are wired to its onClick method. The constructor performs every lookup, throwing if an id is
 * missing or a view has the wrong type. unbind clears those fields and detaches both listeners,
 * and it may be called only once.
 */
package com.dalsano.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.TextViewRegular;
import com.dalsano.widgets.TextViewtoolbar;

public class NotificationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings are already cleared.
   */
  private NotificationActivity target;

  /**
   * Kept apart from target.tvBack because unbind nulls the activity's fields before removing
   * listeners.
   */
  private View tvBackView;

  private View txtSkipView;

  public NotificationActivity_ViewBinding(NotificationActivity target) {
    // Searches the window's decor view, so the activity's layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public NotificationActivity_ViewBinding(final NotificationActivity target, View source) {
    this.target = target;

    View view;
    // Throws if R.id.tvBack is missing; the string only labels the error.
    view = Utils.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tvBack, "field 'tvBack'", ImageView.class);
    tvBackView = view;
    // Debounced, so a quick double tap on the back icon calls onClick just once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_skip, "field 'txtSkip' and method 'onClick'");
    target.txtSkip = Utils.castView(view, R.id.txt_skip, "field 'txtSkip'", TextViewRegular.class);
    txtSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining views carry no listeners, so they are looked up and cast in one step and not
    // remembered here.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewtoolbar.class);
    target.toolbarMain = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'toolbarMain'", Toolbar.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.ivMobile = Utils.findRequiredViewAsType(source, R.id.iv_mobile, "field 'ivMobile'", ImageView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'txtDesc'", TextView.class);
    target.btnNotification = Utils.findRequiredViewAsType(source, R.id.btn_notification, "field 'btnNotification'", Button.class);
  }

  @Override
  public void unbind() {
    NotificationActivity target = this.target;
    // Guards against a second unbind, which would otherwise fail on the nulled listener fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.txtSkip = null;
    target.tvTitle = null;
    target.toolbarMain = null;
    target.llTop = null;
    target.ivMobile = null;
    target.txtDesc = null;
    target.btnNotification = null;

    // Detaching the listeners keeps these views from calling onClick on the activity after
    // unbinding.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    txtSkipView.setOnClickListener(null);
    txtSkipView = null;
  }
}
