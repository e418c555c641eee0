/*
 * Binds SplashActivity's two TextViewBoldTwo fields to the views with ids tvSignIn and tvSignUp,
 * looking them up from the window's decor view unless another root view is given, and clears both
 * on unbind.
 */
package com.dalsano.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.TextViewBoldTwo;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.tvSignIn = Utils.findRequiredViewAsType(source, R.id.tvSignIn, "field 'tvSignIn'", TextViewBoldTwo.class);
    target.tvSignUp = Utils.findRequiredViewAsType(source, R.id.tvSignUp, "field 'tvSignUp'", TextViewBoldTwo.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSignIn = null;
    target.tvSignUp = null;
  }
}
