/*
 * Sizes a camera preview surface to a fixed 3:4 shape and turns a completed tap into one autofocus
 * request at a time. onMeasure shrinks whichever side the parent offered too much of, and flips
 * the ratio between portrait and landscape. Touch focusing does nothing until setCamera has
 * supplied a camera and setIsFocusReady(true) has opened the gate; after that, the autofocus
 * callback reopens it.
 */
package com.dalsano.customcamera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Camera preview surface kept at the 4:3 ratio of the chosen preview size. A tap focuses once the
 * preview is running.
 */
public class SquareCameraPreview extends SurfaceView {
    /**
     * Width over height in portrait; in landscape the same value is used as height over width.
     */
    private static final double ASPECT_RATIO = 3.0 / 4.0;

    private Camera camera;
    /**
     * Cleared while an autofocus is running, so more taps are ignored until its callback sets it
     * back to true.
     */
    private boolean focusReady;

    public SquareCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void setIsFocusReady(boolean ready) {
        focusReady = ready;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (portrait) {
            // Example, portrait with an offer of 1080x1920: 1920*0.75 = 1440 is not below 1080, so
            // the else branch sets the height to 1080/0.75 = 1440, giving 1080x1440. Adding 0.5
            // before the int cast rounds to the nearest pixel.
            if (width > height * ASPECT_RATIO) {
                width = (int) (height * ASPECT_RATIO + 0.5);
            } else {
                height = (int) (width / ASPECT_RATIO + 0.5);
            }
        } else {
            // Landscape mirrors this: an offer of 1920x1080 has 1080 not above 1440, so the width
            // becomes 1080/0.75 = 1440.
            if (height > width * ASPECT_RATIO) {
                height = (int) (width * ASPECT_RATIO + 0.5);
            } else {
                width = (int) (height / ASPECT_RATIO + 0.5);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && focusReady && camera != null) {
            focusReady = false;
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    focusReady = true;
                }
            });
        }
        // Always consumes the event, so the view keeps getting the gesture through to ACTION_UP.
        return true;
    }
}
