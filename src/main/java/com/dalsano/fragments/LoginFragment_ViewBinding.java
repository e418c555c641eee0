/*
 * Connects LoginFragment's view fields and click handler to the inflated layout. The constructor
 * finds each required view by id, casts it to the field's type and assigns it. It also gives the
 * three clickable views a debouncing listener that calls target.onClick. unbind reverses all of
 * this, nulling the fields and removing the listeners, and may be called only once.
 */
package com.dalsano.fragments;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.EditTextRegularTwo;
import com.dalsano.widgets.TextViewBold;
import com.dalsano.widgets.TextViewBoldTwo;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private LoginFragment target;

  /**
   * Kept so unbind can remove this view's listener after the target's fields are cleared.
   */
  private View viewForgotPassword;

  private View viewSignIn;

  private View viewFacebook;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes the lookup throw here, so a layout mismatch
    // fails at bind time instead of leaving a null field.
    target.linearLayout7 = Utils.findRequiredViewAsType(source, R.id.linearLayout7, "field 'linearLayout7'", LinearLayout.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'etUsername'", EditTextRegularTwo.class);
    target.inputLayoutUsername = Utils.findRequiredViewAsType(source, R.id.input_layout_username, "field 'inputLayoutUsername'", TextInputLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditTextRegularTwo.class);
    target.inputLayoutPassword = Utils.findRequiredViewAsType(source, R.id.input_layout_password, "field 'inputLayoutPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.tvForgotPasword, "field 'tvForgotPasword' and method 'onClick'");
    target.tvForgotPasword = Utils.castView(view, R.id.tvForgotPasword, "field 'tvForgotPasword'", TextViewBold.class);
    viewForgotPassword = view;
    // The debouncing listener drops a click that follows another one too closely, so a quick
    // double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignIn, "field 'btnSignIn' and method 'onClick'");
    target.btnSignIn = Utils.castView(view, R.id.btnSignIn, "field 'btnSignIn'", TextViewBoldTwo.class);
    viewSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFacebook, "field 'btnFacebook' and method 'onClick'");
    target.btnFacebook = Utils.castView(view, R.id.btnFacebook, "field 'btnFacebook'", LinearLayout.class);
    viewFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call. Nulling the fields and listeners leaves no link
   * between the fragment and its old views.
   */
  @Override
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout7 = null;
    target.etUsername = null;
    target.inputLayoutUsername = null;
    target.etPassword = null;
    target.inputLayoutPassword = null;
    target.tvForgotPasword = null;
    target.btnSignIn = null;
    target.btnFacebook = null;

    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewFacebook.setOnClickListener(null);
    viewFacebook = null;
  }
}
