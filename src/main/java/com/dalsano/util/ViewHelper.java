/*
 * Applies one of TypefaceUtil's faces to a TextView made in code. from() returns a new helper on
 * each call and keeps nothing from the context.
 */
package com.dalsano.util;

import android.content.Context;
import android.widget.TextView;

import fonts.typeface.util.TypefaceUtil;

/**
 * Styles views created in code the way the layouts' custom text views are styled.
 */
public class ViewHelper {

    private ViewHelper() {
    }

    public static ViewHelper from(Context context) {
        return new ViewHelper();
    }

    /**
     * Gives a title view one of TypefaceUtil's faces (REGULAR, SEMI_BOLD, BOLD).
     */
    public void addTitleView(TextView titleView, int style) {
        // The style must be an index TypefaceUtil accepts.
        titleView.setTypeface(TypefaceUtil.get(style));
    }
}
