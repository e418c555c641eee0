/*
 * Gives toolbar text TypefaceUtil's semi-bold face on inflation, so TypefaceUtil.init must run
 * before any toolbar layout is inflated.
 */
package com.dalsano.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import fonts.typeface.util.TypefaceUtil;

/**
 * Shows a toolbar title text in the app's semi-bold face.
 */
public class TextViewtoolbar extends AppCompatTextView {

    public TextViewtoolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceUtil.get(TypefaceUtil.SEMI_BOLD));
    }
}
