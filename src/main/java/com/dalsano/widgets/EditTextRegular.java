/*
 * Applies TypefaceUtil's regular face in the constructor, so TypefaceUtil.init has to run before
 * this field is inflated.
 */
package com.dalsano.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import fonts.typeface.util.TypefaceUtil;

/**
 * Edits text in the app's regular face.
 */
public class EditTextRegular extends AppCompatEditText {

    public EditTextRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceUtil.get(TypefaceUtil.REGULAR));
    }
}
