/*
 * Looks up MainActivity's toolbar, title, tab rows and content container in a view hierarchy and
 * stores them in the activity's fields. Clicks on the action icon and the four bottom tab rows are
 * routed to MainActivity.onClick. The two-argument constructor does all lookups, and unbind
 * reverses them exactly once. Views that carry a click listener are also kept in this object's own
 * fields, so unbind can still reach them after the activity's fields are nulled.
 */
package com.dalsano.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.TextViewtoolbar;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private MainActivity target;

  /**
   * Held apart from the activity's fields so unbind can detach the listener even after it has
   * nulled target.ivAction.
   */
  private View ivActionView;

  private View llHomeView;

  private View llUserprofileView;

  private View llExclusiveView;

  private View llQuestionView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run or
    // every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: the raw View is looked up once, cast into the activity's
    // field, remembered here, and then given its listener.
    View view;
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextViewtoolbar.class);
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
    // Throws if R.id.iv_action is absent; the description string names the field and method only
    // for that error message.
    view = Utils.findRequiredView(source, R.id.iv_action, "field 'ivAction' and method 'onClick'");
    // Checks that the found view really is an ImageView before assigning, reporting the field name
    // on mismatch.
    target.ivAction = Utils.castView(view, R.id.iv_action, "field 'ivAction'", ImageView.class);
    ivActionView = view;
    // The debouncing listener drops a second click that arrives in quick succession, so onClick is
    // not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.flToolbar = Utils.findRequiredViewAsType(source, R.id.fl_toolbar, "field 'flToolbar'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragmentContainer, "field 'fragmentContainer'", FrameLayout.class);
    // Kept as a plain View with no cast, so any view type in the layout is accepted for this id.
    target.viewHome = Utils.findRequiredView(source, R.id.view_home, "field 'viewHome'");
    view = Utils.findRequiredView(source, R.id.ll_home, "field 'llHome' and method 'onClick'");
    target.llHome = Utils.castView(view, R.id.ll_home, "field 'llHome'", LinearLayout.class);
    llHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewExclusive = Utils.findRequiredView(source, R.id.view_exclusive, "field 'viewExclusive'");
    view = Utils.findRequiredView(source, R.id.ll_exclusive, "field 'llExclusive' and method 'onClick'");
    target.llExclusive = Utils.castView(view, R.id.ll_exclusive, "field 'llExclusive'", LinearLayout.class);
    llExclusiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewQuestion = Utils.findRequiredView(source, R.id.view_question, "field 'viewQuestion'");
    view = Utils.findRequiredView(source, R.id.ll_question, "field 'llQuestion' and method 'onClick'");
    target.llQuestion = Utils.castView(view, R.id.ll_question, "field 'llQuestion'", LinearLayout.class);
    llQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewProfile = Utils.findRequiredView(source, R.id.view_profile, "field 'viewProfile'");
    view = Utils.findRequiredView(source, R.id.ll_userprofile, "field 'llUserprofile' and method 'onClick'");
    target.llUserprofile = Utils.castView(view, R.id.ll_userprofile, "field 'llUserprofile'", LinearLayout.class);
    llUserprofileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llbottombar = Utils.findRequiredViewAsType(source, R.id.llbottombar, "field 'llbottombar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below so the binding counts as cleared even if a later step
    // throws.
    this.target = null;

    target.txtTitle = null;
    target.imgTitle = null;
    target.ivAction = null;
    target.flToolbar = null;
    target.toolbar = null;
    target.llTop = null;
    target.fragmentContainer = null;
    target.viewHome = null;
    target.llHome = null;
    target.viewExclusive = null;
    target.llExclusive = null;
    target.viewQuestion = null;
    target.llQuestion = null;
    target.viewProfile = null;
    target.llUserprofile = null;
    target.llbottombar = null;

    // Removing the listeners stops these views from calling back into an activity whose fields are
    // now null.
    ivActionView.setOnClickListener(null);
    ivActionView = null;
    llHomeView.setOnClickListener(null);
    llHomeView = null;
    llExclusiveView.setOnClickListener(null);
    llExclusiveView = null;
    llQuestionView.setOnClickListener(null);
    llQuestionView = null;
    llUserprofileView.setOnClickListener(null);
    llUserprofileView = null;
  }
}
