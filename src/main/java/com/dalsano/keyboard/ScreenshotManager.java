/*
 * Watches the media store's external images table and, on each change, looks up the newest image
 * added in the last ten seconds whose path contains "screenshot". startObserving replaces any
 * earlier observer and keeps the application's content resolver for later queries and deletes. It
 * reports a path only when it differs from the last one reported. deleteScreenshot removes both
 * the file and its media row; the row part needs startObserving to have set the resolver first.
 */
package com.dalsano.keyboard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.dalsano.logging.AppLogger;

import java.io.File;

/**
 * Watches the media store for new screenshots while a screen observes, and deletes them on request.
 */
public class ScreenshotManager {

    private static final String TAG = "ScreenshotManager";
    /** A saved image counts as just taken when it was added this many seconds ago or less. */
    private static final long RECENT_SECONDS = 10;
    /**
     * Created on the first getInstance call and shared by every caller, so the observer, resolver
     * and lastPath are the same for the whole process.
     */
    private static ScreenshotManager instance;
    private ContentResolver contentResolver;
    private ContentObserver observer;
    /**
     * Repeated change signals for the same image report it once; this value also survives
     * stopObserving, so restarting does not report that image again.
     */
    private String lastPath;

    public static ScreenshotManager getInstance() {
        if (instance == null)
            instance = new ScreenshotManager();
        return instance;
    }

    public void startObserving(Context context, final ScreenshotListener listener) {
        // Unregisters the previous observer first, so a second call does not leave two observers
        // running.
        stopObserving();
        // Uses the application context's resolver, so the stored resolver is not tied to the
        // caller's context.
        contentResolver = context.getApplicationContext().getContentResolver();
        // The main-looper Handler means onChange, the query and the listener call all run on the
        // main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                String[] screenshot = findNewScreenshot();
                if (screenshot != null && !screenshot[1].equals(lastPath)) {
                    lastPath = screenshot[1];
                    listener.onScreenshotTaken(screenshot[0], screenshot[1]);
                }
            }
        };
        // notifyForDescendants is true, so changes under individual image URIs also reach
        // onChange.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopObserving() {
        if (observer != null) {
            // contentResolver is set before any observer exists, so it is non-null here.
            contentResolver.unregisterContentObserver(observer);
            observer = null;
        }
    }

    /**
     * Deletes the screenshot's file and its media store entry; true when either was removed.
     */
    @SuppressWarnings("deprecation")
    public boolean deleteScreenshot(String path) {
        // The file result is OR-ed with the row result below, so success at either step returns
        // true.
        boolean deleted = new File(path).delete();
        if (contentResolver != null) {
            try {
                // Matches the row by its DATA column, the file path, which is why the listener
                // hands out a path and not a URI.
                deleted |= contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + " = ?", new String[]{path}) > 0;
            } catch (SecurityException e) {
                AppLogger.logError(TAG, "cannot delete the media entry: " + e.getMessage());
            }
        }
        return deleted;
    }

    /**
     * The newest image, as {name, path}, if it is a screenshot added in the last few seconds.
     */
    @SuppressWarnings("deprecation")
    private String[] findNewScreenshot() {
        String[] columns = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        // DATE_ADDED is in seconds, so milliseconds are divided by 1000; at time T seconds, only
        // rows added at T-10 or later pass.
        long since = System.currentTimeMillis() / 1000 - RECENT_SECONDS;
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Sorted newest first, and only the first row is examined: if the newest recent image is
        // not a screenshot, the result is null even when an older recent one is.
        // try-with-resources closes the cursor on every return path.
        try (Cursor cursor = contentResolver.query(images, columns, MediaStore.Images.Media.DATE_ADDED + " >= ?",
                new String[]{String.valueOf(since)}, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor and an empty window both mean there is nothing new.
            if (cursor == null || !cursor.moveToFirst())
                return null;
            String name = cursor.getString(0);
            String path = cursor.getString(1);
            // Case-insensitive substring test on the whole path, so a folder name containing the
            // word also matches.
            if (path != null && path.toLowerCase().contains("screenshot"))
                return new String[]{name, path};
        } catch (SecurityException e) {
            AppLogger.logError(TAG, "cannot read the media store: " + e.getMessage());
        }
        return null;
    }
}
