package com.dalsano.customcamera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.appbeat.aletrevino.R;
import com.dalsano.util.AppUtils;

/**
 * Starts the camera app or the gallery picker, depending on the "TakeImageFrom_KEY" extra, after
 * asking for any missing permission. Returns the chosen image's Uri as the result.
 */
public class CameraActivity extends AppCompatActivity {
    public static final String TAG = CameraActivity.class.getSimpleName();

    /**
     * The camera is launched only when camera and storage access are both granted. Otherwise both
     * are requested together under code 901.
     */
    private void requestCameraPermissions() {
        int cameraPermission = android.support.v4.content.PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = android.support.v4.content.PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        } else {
            // 901: request code for camera and storage permissions
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 901);
        }
    }

    private void launchCamera() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles the capture intent, the user is told and the activity closes
        // with no result.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // 1: request code for the camera app
            startActivityForResult(takePictureIntent, 1);
        } else {
            AppUtils.showToast(this, "Your device has no Camera app.");
            finish();
        }
    }

    public void returnResult(Uri imageUri) {
        Intent response = new Intent();
        response.setData(imageUri);
        // When hosted inside a parent activity, the result is set on the parent so that it reaches
        // the original caller.
        if (getParent() == null) {
            setResult(RESULT_OK, response);
        } else {
            getParent().setResult(RESULT_OK, response);
        }
        finish();
    }

    public void onCancel(View v) {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that it applies to the window being
        // created.
        setTheme(R.style.squarecamera__CameraFullScreenTheme);

        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.squarecamera__activity_camera);

        // From API 15 up, the system camera or picker is used. Older devices show the in-app
        // CameraFragment instead. It is added only on first creation, because a restored fragment
        // manager recreates it.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Intent intent = getIntent();
            String takeImageFrom = intent.getStringExtra("TakeImageFrom_KEY");
            // An extra matching neither value leaves the activity open with nothing started.
            if (takeImageFrom.equals("TakeImageFromCamera")) {
                requestCameraPermissions();
            } else if (takeImageFrom.equals("TakeImageFromGallery")) {
                int storagePermission = android.support.v4.content.PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The system document picker (API 19+) needs no storage permission.
                if (storagePermission == PackageManager.PERMISSION_GRANTED || sdkVersion >= Build.VERSION_CODES.KITKAT) {
                    // 2: request code for the gallery picker
                    AppUtils.openImagePicker(this, 2);
                } else {
                    // 902: request code for the storage permission
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 902);
                }
            }
        } else {
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, CameraFragment.newInstance(), CameraFragment.TAG)
                        .commit();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 901: {
                boolean granted = grantResults.length > 0;

                // Any denied entry fails the request; so does an empty result array, an interrupted
                // request.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                }

                if (granted) {
                    launchCamera();
                } else {
                    AppUtils.showToast(this, getString(R.string.error_permission_camera_and_storage));
                    finish();
                }
                return;
            }

            case 902: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.openImagePicker(this, 2);
                } else {
                    AppUtils.showToast(this, getString(R.string.error_permission_storage));
                    finish();
                }
            }
            return;

            // Unknown request codes close the activity.
            default:
                finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: ==============>>>");

        Uri imageUri = null;
        // Code 1 delivers a bitmap in the "data" extra, which is saved to the gallery to obtain a
        // Uri. Code 2 carries the picked Uri directly. Any other code, or a non-OK result, closes
        // the activity without a result.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            imageUri = ImageUtils.saveToGallery(this, imageBitmap);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            imageUri = data.getData();
        } else {
            finish();
            return;
        }
        returnResult(imageUri);
    }
}
