/*
 * Connects FiveFragment's view fields to the views in its inflated layout and routes clicks on the
 * Facebook, sign-in and sign-up buttons to onClick. The constructor looks up each required view,
 * failing if one is absent or of another type. It keeps the three clickable views so unbind can
 * detach their listeners later. unbind clears the fragment's fields and those listeners exactly
 * once.
 */
package com.dalsano.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.TextViewBoldTwo;

public class FiveFragment_ViewBinding implements Unbinder {
    private FiveFragment target;

    /**
     * Kept only so unbind can remove the click listeners; the three fields hold the Facebook,
     * sign-in and sign-up views in that order.
     */
    private View view2131230780;
    private View view2131230799;
    private View view2131230801;

    public FiveFragment_ViewBinding(final FiveFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnFacebook, "field 'btnFacebook' and method 'onClick'");
        target.btnFacebook = Utils.castView(view, R.id.btnFacebook, "field 'btnFacebook'", LinearLayout.class);
        view2131230780 = view;
        // The debouncing listener passes the clicked view along, so onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSignIn, "field 'btnSignIn' and method 'onClick'");
        target.btnSignIn = Utils.castView(view, R.id.btnSignIn, "field 'btnSignIn'", TextViewBoldTwo.class);
        view2131230799 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSignUp, "field 'btnSignUp' and method 'onClick'");
        target.btnSignUp = Utils.castView(view, R.id.btnSignUp, "field 'btnSignUp'", TextViewBoldTwo.class);
        view2131230801 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.btnSignInFB = Utils.findRequiredViewAsType(source, R.id.btnSignInFB, "field 'btnSignInFB'", TextViewBoldTwo.class);
        target.llButton = Utils.findRequiredViewAsType(source, R.id.ll_button, "field 'llButton'", LinearLayout.class);
        target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FiveFragment target = this.target;
        // target is cleared first, so any second unbind call fails with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnFacebook = null;
        target.btnSignIn = null;
        target.btnSignUp = null;
        target.btnSignInFB = null;
        target.llButton = null;
        target.rlMain = null;

        view2131230780.setOnClickListener(null);
        view2131230780 = null;
        view2131230799.setOnClickListener(null);
        view2131230799 = null;
        view2131230801.setOnClickListener(null);
        view2131230801 = null;
    }
}
