package com.dalsano.util;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.util.HashMap;

/**
 * Reads picture sizes without loading the pixels.
 */
public class ImageUtils {

    /**
     * The "width" and "height" of the picture file a file Uri points at (-1 each when it can't be read).
     */
    public static HashMap<String, Integer> getImageSize(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), options);
        HashMap<String, Integer> size = new HashMap<>();
        size.put("width", options.outWidth);
        size.put("height", options.outHeight);
        return size;
    }
}
