/*
 * Animates a preview cover's height in portrait, or its width in landscape, linearly from the size
 * it has when the animator is built to ImageInfo's cover length. The start size is read in the
 * constructor, so the view must already be laid out or the animation starts from 0.
 */
package com.dalsano.customcamera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Resizes a preview cover from its current length to the cover length in the ImageInfo (height in
 * portrait, width in landscape), so the visible preview becomes a square.
 */
public class FocusAnimator extends Animation {
    private final View view;
    private final boolean portrait;
    private final int startLength;
    private final int finalLength;

    public FocusAnimator(View view, ImageInfo imageInfo) {
        this.view = view;
        portrait = imageInfo.isPortrait();
        startLength = portrait ? view.getHeight() : view.getWidth();
        finalLength = imageInfo.getCoverLength();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With a start of 400, a final length of 120 and a time of 0.5, this gives 400 - 140 =
        // 260. The cast drops the fraction.
        int length = (int) (startLength + (finalLength - startLength) * interpolatedTime);
        if (portrait) {
            view.getLayoutParams().height = length;
        } else {
            view.getLayoutParams().width = length;
        }
        // Changing the layout params alone does not trigger a new layout, so each frame requests
        // one to show the new size.
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
