/*
 * Decodes image bytes into a bitmap sized to the device screen, and saves a bitmap as a square
 * JPEG in a public Pictures subfolder so the gallery picks it up. decodeScaledBitmap reads only
 * the image bounds first, then has computeSampleSize pick a raw subsampling factor, which
 * calculateSampleSize rounds, and then decodes again with density scaling to reach the screen
 * width. saveToGallery crops, compresses and writes the file, broadcasts it to the media scanner,
 * and returns its file Uri or null when the folder or the write fails.
 */
package com.dalsano.customcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.appbeat.aletrevino.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
    /**
     * Rounds the raw factor up to a power of two when it is 8 or less (3 becomes 4), otherwise up
     * to a multiple of 8.
     */
    public static int calculateSampleSize(BitmapFactory.Options options,
                                          int requestedWidth,
                                          int requestedHeight) {

        int initialSize = computeSampleSize(options, requestedWidth, requestedHeight);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Example: 10 gives (10 + 7) / 8 * 8 = 17 / 8 * 8 = 16.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    public static Bitmap decodeScaledBitmap(Context context, byte[] byteArray) {

        int screenWidth;
        int screenHeight;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }


        BitmapFactory.Options workingOptions = new BitmapFactory.Options();

        workingOptions.inJustDecodeBounds = true;
        workingOptions.inMutable = true;
        // With inJustDecodeBounds set, the decoder only fills outWidth and outHeight and returns
        // null, so inBitmap is left null and the second decode allocates a fresh bitmap.
        workingOptions.inBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, workingOptions);
        workingOptions.inSampleSize = calculateSampleSize(workingOptions, screenWidth, screenHeight);
        workingOptions.inScaled = true;
        // Subsampling divides the width by inSampleSize, and density scaling then multiplies it by
        // inTargetDensity / inDensity, so the result is about screenWidth wide. Example: a
        // 4000x3000 image on a 1080x1920 screen gets sample 4, so 1000 px times 4320 / 4000 gives
        // 1080 px.
        workingOptions.inDensity = workingOptions.outWidth;
        workingOptions.inTargetDensity = screenWidth * workingOptions.inSampleSize;
        workingOptions.inJustDecodeBounds = false;
        workingOptions.inPurgeable = true;
        workingOptions.inInputShareable = true;

        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, workingOptions);

    }

    public static Uri saveToGallery(Context context, Bitmap bitmap) {

        // The shorter edge becomes the side of the square.
        int side = bitmap.getHeight() > bitmap.getWidth() ? bitmap.getWidth() : bitmap.getHeight();
        // extractThumbnail crops a centred square, and OPTIONS_RECYCLE_INPUT recycles the passed
        // bitmap, so the caller must not use it afterwards.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, side, side, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(

                Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));

        // Create the storage directory if it does not exist
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            return null;
        }

        // The name only goes down to the second, so two saves in the same second share a name, and
        // the FileOutputStream replaces the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        File photoFile = new File(storageDir.getPath() + File.separator + "IMG_" +
                timeStamp + ".jpg");

        try {
            // Compresses into memory at quality 100 first, then writes the bytes in one go; the
            // try-with-resources closes the file stream even if the write throws.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            try (FileOutputStream fileOutputStream = new FileOutputStream(photoFile)) {
                fileOutputStream.write(outputStream.toByteArray());
            }
        } catch (IOException e) {
            // A file that was not written whole is neither scanned nor handed back.
            e.printStackTrace();
            return null;
        }

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photoFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
        return contentUri;
    }

    /**
     * Computes a lower bound that keeps the pixel count within the screen's and an upper bound
     * that keeps both sides at least the screen's shorter side. Example: 4000x3000 on 1080x1920
     * gives lower ceil(sqrt(12000000 / 2073600)) = 3 and upper min(2, 3) = 2.
     */
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int requestedWidth, int requestedHeight) {
        double h = options.outHeight;
        double w = options.outWidth;
        long maxPixels = requestedWidth * requestedHeight;
        int minSide = Math.min(requestedHeight, requestedWidth);
        int lowerBound = maxPixels < 0 ? 1 :
                (int) Math.ceil(Math.sqrt(h * w / maxPixels));
        int upperBound = minSide < 0 ? 128 :
                (int) Math.min(Math.floor(h / minSide), Math.floor(w / minSide));
        // When the bounds cross, as in the example above, the lower bound wins so the pixel limit
        // is kept.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        // With both requested sizes non-negative the last branch applies and the upper bound is
        // returned.
        if ((maxPixels < 0) && (minSide < 0)) {
            return 1;
        } else if (minSide < 0) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

}
