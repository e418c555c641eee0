/*
 * Keeps the last bitmap shown and, on request, cuts from it the largest centred rectangle with the
 * ratioX:ratioY shape. Images arrive as bitmaps or are decoded from a path or Uri string, and
 * isBusy() reports whether one is there yet.
 */
package com.dalsano.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;


import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image and crops from it the largest centred area of the set aspect ratio.
 */
public class ImageCropView extends ImageView {

    private Bitmap bitmap;
    private int ratioX = 1;
    private int ratioY = 1;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    /**
     * Loads the image from a file path or a file/content Uri string.
     */
    public void setImageFilePath(String path) {
        Uri uri = Uri.parse(path);
        // A string with no scheme is opened as a plain file path, and any other goes through the
        // content resolver. A failed open is only logged and leaves the previous image in place.
        try (InputStream in = uri.getScheme() == null ? new FileInputStream(path) : getContext().getContentResolver().openInputStream(uri)) {
            setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setAspectRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    /**
     * Busy until an image is there to crop.
     */
    public boolean isBusy() {
        return bitmap == null;
    }

    public Bitmap getCroppedImage() {
        // The width is capped by the height times the ratio, with integer division rounding down.
        // For example, a 300x200 image at 1:1 gives 200x200 cut from x 50, y 0. Expects isBusy()
        // to be false.
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * ratioX / ratioY);
        int height = width * ratioY / ratioX;
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }
}
