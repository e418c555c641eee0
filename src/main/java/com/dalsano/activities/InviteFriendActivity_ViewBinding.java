/*
 * Binds InviteFriendActivity's annotated fields to views found under a root view and routes clicks
 * on six of them to target.onClick. Construction looks up every view by id through ButterKnife's
 * Utils, which fails if a required view is missing or has the wrong type. It keeps its own
 * reference to each clickable view so unbind can detach their listeners later. unbind nulls all
 * target fields and listeners and may be called only once.
 */
package com.dalsano.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.TextViewRegular;
import com.dalsano.widgets.TextViewtoolbar;

public class InviteFriendActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that null also serves as the already-unbound
   * marker.
   */
  private InviteFriendActivity target;

  /**
   * These six references are kept apart from the target's fields so that unbind can still clear
   * the listeners after it has nulled those fields.
   */
  private View viewTvBack;

  private View viewIvFacebook;

  private View viewIvTwitter;

  private View viewIvMessage;

  private View viewIvEmail;

  private View viewBtnContact;

  public InviteFriendActivity_ViewBinding(InviteFriendActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public InviteFriendActivity_ViewBinding(final InviteFriendActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method, so an error for a missing view says
    // what required it.
    view = Utils.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tvBack, "field 'tvBack'", ImageView.class);
    viewTvBack = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap does not start two shares or two permission requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Views without click handlers are found and cast in one step, and no separate reference is
    // kept for them.
    target.txtSkip = Utils.findRequiredViewAsType(source, R.id.txt_skip, "field 'txtSkip'", TextViewRegular.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewtoolbar.class);
    target.toolbarMain = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'toolbarMain'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_facebook, "field 'ivFacebook' and method 'onClick'");
    target.ivFacebook = Utils.castView(view, R.id.iv_facebook, "field 'ivFacebook'", ImageButton.class);
    viewIvFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_twitter, "field 'ivTwitter' and method 'onClick'");
    target.ivTwitter = Utils.castView(view, R.id.iv_twitter, "field 'ivTwitter'", ImageButton.class);
    viewIvTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'ivMessage' and method 'onClick'");
    target.ivMessage = Utils.castView(view, R.id.iv_message, "field 'ivMessage'", ImageButton.class);
    viewIvMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_email, "field 'ivEmail' and method 'onClick'");
    target.ivEmail = Utils.castView(view, R.id.iv_email, "field 'ivEmail'", ImageButton.class);
    viewIvEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivContact = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'ivContact'", ImageView.class);
    target.llContact = Utils.findRequiredViewAsType(source, R.id.ll_contact, "field 'llContact'", LinearLayout.class);
    target.rvContact = Utils.findRequiredViewAsType(source, R.id.rv_contact, "field 'rvContact'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_contact, "field 'btnContact' and method 'onClick'");
    target.btnContact = Utils.castView(view, R.id.btn_contact, "field 'btnContact'", Button.class);
    viewBtnContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    InviteFriendActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that the check above fails on any later call.
    this.target = null;

    target.tvBack = null;
    target.txtSkip = null;
    target.tvTitle = null;
    target.toolbarMain = null;
    target.ivFacebook = null;
    target.ivTwitter = null;
    target.ivMessage = null;
    target.ivEmail = null;
    target.etSearch = null;
    target.ivContact = null;
    target.llContact = null;
    target.rvContact = null;
    target.btnContact = null;

    // Listeners are removed through the stored views because the target's fields are already null
    // at this point.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewIvFacebook.setOnClickListener(null);
    viewIvFacebook = null;
    viewIvTwitter.setOnClickListener(null);
    viewIvTwitter = null;
    viewIvMessage.setOnClickListener(null);
    viewIvMessage = null;
    viewIvEmail.setOnClickListener(null);
    viewIvEmail = null;
    viewBtnContact.setOnClickListener(null);
    viewBtnContact = null;
  }
}
