/*
 * Binds the profile-edit screen's views from a root view into fields on the activity, and sends
 * clicks on four of them to the activity's single onClick method. The constructor does all the
 * lookups and attaches the listeners. unbind then clears the activity's fields and detaches those
 * listeners. Because unbind nulls the target, it can succeed only once per binding.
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
import com.dalsano.widgets.EditTextBold;
import com.dalsano.widgets.TextViewBold;
import com.dalsano.widgets.TextViewSemiBold;
import com.makeramen.roundedimageview.RoundedImageView;

public class ProfileEditActivity_ViewBinding implements Unbinder {
  private ProfileEditActivity target;

  /**
   * Each clickable view is kept here as well as on the activity, so unbind can still remove its
   * listener after the activity's field has been nulled.
   */
  private View viewTvBack;

  private View viewTxtEdit;

  private View viewTxtUpdate;

  private View viewIvProfilePic;

  public ProfileEditActivity_ViewBinding(ProfileEditActivity target) {
    // Uses the window's decor view as the root, so every view in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileEditActivity_ViewBinding(final ProfileEditActivity target, View source) {
    this.target = target;

    View view;
    // Butterknife fails with this description text if the id is absent from the layout, so a
    // missing view surfaces here rather than as a later null reference.
    view = Utils.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tvBack, "field 'tvBack'", ImageView.class);
    viewTvBack = view;
    // The debouncing listener drops a second click that arrives before the first has been
    // re-enabled, so a quick double tap on back calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_edit, "field 'txtEdit' and method 'onClick'");
    target.txtEdit = Utils.castView(view, R.id.txt_edit, "field 'txtEdit'", TextViewSemiBold.class);
    viewTxtEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_update, "field 'txtUpdate' and method 'onClick'");
    target.txtUpdate = Utils.castView(view, R.id.txt_update, "field 'txtUpdate'", TextViewSemiBold.class);
    viewTxtUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler need no saved reference, so the lookup and cast happen in one
    // call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewBold.class);
    target.toolbarMain = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'toolbarMain'", Toolbar.class);
    target.idImgProfileImage = Utils.findRequiredViewAsType(source, R.id.idImgProfileImage, "field 'idImgProfileImage'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_profilePic, "field 'ivProfilePic' and method 'onClick'");
    target.ivProfilePic = Utils.castView(view, R.id.iv_profilePic, "field 'ivProfilePic'", ImageView.class);
    viewIvProfilePic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btnProfilePic = Utils.findRequiredViewAsType(source, R.id.btnProfilePic, "field 'btnProfilePic'", FrameLayout.class);
    target.etFullname = Utils.findRequiredViewAsType(source, R.id.et_fullname, "field 'etFullname'", EditTextBold.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditTextBold.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditTextBold.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditTextBold.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProfileEditActivity target = this.target;
    // A null target means unbind has already run; calling it again throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first stops the binding from keeping the activity reachable after this
    // call.
    this.target = null;

    target.tvBack = null;
    target.txtEdit = null;
    target.txtUpdate = null;
    target.tvTitle = null;
    target.toolbarMain = null;
    target.idImgProfileImage = null;
    target.ivProfilePic = null;
    target.btnProfilePic = null;
    target.etFullname = null;
    target.etUsername = null;
    target.etPassword = null;
    target.etEmail = null;
    target.llMain = null;

    // The listeners are detached through the saved view references because the activity's matching
    // fields were nulled just above.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewTxtEdit.setOnClickListener(null);
    viewTxtEdit = null;
    viewTxtUpdate.setOnClickListener(null);
    viewTxtUpdate = null;
    viewIvProfilePic.setOnClickListener(null);
    viewIvProfilePic = null;
  }
}
