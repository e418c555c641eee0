package com.dalsano.keyboard;

/**
 * Told by ScreenshotManager when a screenshot was saved while it observes.
 */
public interface ScreenshotListener {

    /**
     * @param fileName the screenshot's file name
     * @param path the screenshot's file path, as deleteScreenshot takes it
     */
    void onScreenshotTaken(String fileName, String path);
}
