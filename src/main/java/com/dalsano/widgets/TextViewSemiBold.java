/*
 * Gives the view TypefaceUtil's semi-bold face when built, so TypefaceUtil.init must run before it
 * is inflated.
 */
package com.dalsano.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import fonts.typeface.util.TypefaceUtil;

/**
 * Shows text in the app's semi-bold face.
 */
public class TextViewSemiBold extends AppCompatTextView {

    public TextViewSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceUtil.get(TypefaceUtil.SEMI_BOLD));
    }
}
