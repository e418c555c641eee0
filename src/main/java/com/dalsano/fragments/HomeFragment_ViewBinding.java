/*
 * Binds HomeFragment's btnAdsFree field to the btn_adsFree button and sends its clicks to the
 * no-argument onClick. unbind works once: it clears target, the field and the click listener, and
 * it throws if called again.
 */
package com.dalsano.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    /**
     * Held only so unbind can remove the click listener it set.
     */
    private View view2131230810;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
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
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnAdsFree = null;

        view2131230810.setOnClickListener(null);
        view2131230810 = null;
    }
}
