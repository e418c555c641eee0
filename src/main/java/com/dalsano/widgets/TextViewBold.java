/*
 * Sets TypefaceUtil's bold face on inflation, so TypefaceUtil.init must run before the view is
 * created.
 */
package com.dalsano.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import fonts.typeface.util.TypefaceUtil;

/**
 * Shows text in the app's bold face.
 */
public class TextViewBold extends AppCompatTextView {

    public TextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceUtil.get(TypefaceUtil.BOLD));
    }
}
