/*
 * Connects SignupFragment's layout views to its fields and sends clicks on the profile picture,
 * sign-up button and Facebook button to its onClick(View). The constructor does all lookups up
 * front, and unbind reverses every assignment and listener so the fragment no longer holds its
 * views.
 */
package com.dalsano.fragments;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.EditTextRegularTwo;
import com.dalsano.widgets.TextViewBoldTwo;
import com.makeramen.roundedimageview.RoundedImageView;

public class SignupFragment_ViewBinding implements Unbinder {
  private SignupFragment target;

  /**
   * These three fields keep the clickable views so unbind can detach their listeners later.
   */
  private View view2131231102;

  private View view2131230801;

  private View view2131230780;

  /**
   * Each Utils lookup throws if the id is missing or has the wrong type, and its message names the
   * field that failed. A layout without any of these views therefore fails while binding rather
   * than at first use.
   */
  public SignupFragment_ViewBinding(final SignupFragment target, View source) {
    this.target = target;

    View view;
    target.idImgProfileImage = Utils.findRequiredViewAsType(source, R.id.idImgProfileImage, "field 'idImgProfileImage'", RoundedImageView.class);
    // This view is both stored in a field and given a click handler, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.iv_profilePic, "field 'ivProfilePic' and method 'onClick'");
    target.ivProfilePic = Utils.castView(view, R.id.iv_profilePic, "field 'ivProfilePic'", ImageView.class);
    view2131231102 = view;
    // A DebouncingOnClickListener drops a second tap that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btnProfilePic = Utils.findRequiredViewAsType(source, R.id.btnProfilePic, "field 'btnProfilePic'", FrameLayout.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditTextRegularTwo.class);
    target.inputLayoutName = Utils.findRequiredViewAsType(source, R.id.input_layout_name, "field 'inputLayoutName'", TextInputLayout.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'etUsername'", EditTextRegularTwo.class);
    target.inputLayoutUsername = Utils.findRequiredViewAsType(source, R.id.input_layout_username, "field 'inputLayoutUsername'", TextInputLayout.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditTextRegularTwo.class);
    target.inputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.input_layout_email, "field 'inputLayoutEmail'", TextInputLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditTextRegularTwo.class);
    target.inputLayoutPassword = Utils.findRequiredViewAsType(source, R.id.input_layout_password, "field 'inputLayoutPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSignUp, "field 'btnSignUp' and method 'onClick'");
    target.btnSignUp = Utils.castView(view, R.id.btnSignUp, "field 'btnSignUp'", TextViewBoldTwo.class);
    view2131230801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFacebook, "field 'btnFacebook' and method 'onClick'");
    target.btnFacebook = Utils.castView(view, R.id.btnFacebook, "field 'btnFacebook'", LinearLayout.class);
    view2131230780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SignupFragment target = this.target;
    // Clearing target first makes a second unbind call fail instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idImgProfileImage = null;
    target.ivProfilePic = null;
    target.btnProfilePic = null;
    target.etName = null;
    target.inputLayoutName = null;
    target.etUsername = null;
    target.inputLayoutUsername = null;
    target.etEmail = null;
    target.inputLayoutEmail = null;
    target.etPassword = null;
    target.inputLayoutPassword = null;
    target.btnSignUp = null;
    target.btnFacebook = null;

    // Detaching the listeners stops these views from keeping a reference to the fragment after
    // unbind.
    view2131231102.setOnClickListener(null);
    view2131231102 = null;
    view2131230801.setOnClickListener(null);
    view2131230801 = null;
    view2131230780.setOnClickListener(null);
    view2131230780 = null;
  }
}
