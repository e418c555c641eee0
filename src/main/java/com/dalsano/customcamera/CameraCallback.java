/*
 * Lets the host of the in-app camera receive the Uri of a gallery image.
 */
package com.dalsano.customcamera;

import android.net.Uri;

/**
 * Receives the image picked from the gallery inside the in-app camera (registered through
 * CameraFragment.setCallback).
 */
public interface CameraCallback {
    void onImagePicked(Uri imageUri);
}
