package com.dalsano.keyboard;

/**
 * Told by ScreenshotManager when a screenshot was saved while it observes.
 */
public interface ScreenshotListener {

    /**
     * @param msg  the screenshot's file name
     * @param path the screenshot's file path, as deleteScreenshot takes it
     */
    void onScreenshotTaken(String msg, String path);
}
