/*
 * Exercises the photo path: CameraActivity reads the "TakeImageFrom_KEY" extra and either hands
 * off to the phone's camera app or hosts the square CameraFragment, and returns a file Uri to a
 * square image as its result. Other tests cover RuntimePermissionActivity's explanation flow, a
 * denied permission, a camera that fails to open (the BusyCamera shadow), sensor listeners across
 * the lifecycle, and CropActivity's save and failure paths. Saved files are read back from their
 * path and decoded to check their size.
 */
package com.dalsano.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.CropActivity;
import com.dalsano.customcamera.CameraActivity;
import com.dalsano.customcamera.CameraFragment;
import com.dalsano.customcamera.CameraPrefs;
import com.dalsano.customcamera.PhotoPreviewFragment;
import com.dalsano.customcamera.RuntimePermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraTest extends AppTest {

    /**
     * "TakeImageFromCamera" selects the camera-app path; the square-camera tests pass "" and
     * attach the fragment themselves.
     */
    private static CameraActivity open(String from) {
        return Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("TakeImageFrom_KEY", from)).setup().get();
    }

    /**
     * Reads the file at the Uri's path, so it only works for file Uris; decodeByteArray returns
     * null if the bytes are not an image.
     */
    private static Bitmap decode(Uri uri) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(uri.getPath()).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Opens the camera screen with the phone's camera app, which answers with a 40x30 photo.
     */
    private static CameraActivity takePhotoWithTheCameraApp() {
        // Granting both permissions first lets the activity go straight to the capture intent
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Capture";
        // Registering a resolver for ACTION_IMAGE_CAPTURE makes the intent resolvable; without one
        // the activity reports that there is no camera app, as the denial test shows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        CameraActivity camera = open("TakeImageFromCamera");
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The "data" extra carries a bitmap, the way a camera app answers when no output Uri is
        // given.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        return camera;
    }

    /**
     * The in-app square camera, shown in the camera screen.
     */
    private static CameraFragment showSquareCamera(CameraActivity activity) {
        CameraFragment fragment = (CameraFragment) CameraFragment.newInstance();
        // commitNow attaches the fragment at once; idle then runs the work it posts.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, CameraFragment.TAG).commitNow();
        idle();
        return fragment;
    }

    @Test
    public void aPhotoFromTheCameraAppIsSavedSquareAndHandedBack() throws Exception {
        CameraActivity camera = takePhotoWithTheCameraApp();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Bitmap photo = decode(shadowOf(camera).getResultIntent().getData());
        // The 40x30 photo comes back as 30x30, trimmed to its shorter side.
        assertEquals(30, photo.getWidth());
        assertEquals(30, photo.getHeight());
    }

    @Test
    public void aPhotoTheStorageCannotTakeIsNeitherScannedNorHandedBack() throws Exception {
        // Storage that refuses the write: each file name of the next seconds is already taken by a folder.
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // Save names carry the time to the second, so folders named for each of the next 30
        // seconds make any save in that window hit an existing folder instead of a file.
        long now = System.currentTimeMillis();
        for (int second = 0; second < 30; second++)
            assertTrue(new File(pictures, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date(now + second * 1000L)) + ".jpg").mkdirs());
        CameraActivity camera = takePhotoWithTheCameraApp();
        // A failed save sends no media-scan broadcast and hands back no Uri.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertNull(shadowOf(camera).getResultIntent().getData());
    }

    @Test
    public void okOnThePermissionExplanationWaitsForTheUsersAnswer() throws Exception {
        // With a rationale due, an explanation dialog shows first; OK on it must leave the
        // activity open until the permission answer arrives, and a grant then finishes it with the
        // "requested_permission" extra set to true.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Intent request = new Intent().putStringArrayListExtra("requested_permission", new ArrayList<>(Collections.singletonList(Manifest.permission.CAMERA)));
        RuntimePermissionActivity permission = Robolectric.buildActivity(RuntimePermissionActivity.class, request).setup().get();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(permission.isFinishing());
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isFinishing());
        assertTrue(shadowOf(permission).getResultIntent().getBooleanExtra("requested_permission", false));
    }

    @Test
    public void noCameraAppOrADeniedPermissionClosesTheScreenWithItsMessage() throws Exception {
        CameraActivity camera = open("TakeImageFromCamera");
        // A denial under request code 901 shows the permission toast and finishes. With both
        // granted but no capture resolver, the no-camera-app toast shows and the activity finishes
        // too.
        camera.onRequestPermissionsResult(901, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(camera.getString(R.string.error_permission_camera_and_storage), ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        camera = open("TakeImageFromCamera");
        assertEquals("Your device has no Camera app.", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void theSquareCameraPreviewsFlashesAndShowsTheTakenPhoto() throws Exception {
        // Registers a back camera at id 0 with orientation 90 so the fragment has a camera to
        // open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CameraActivity activity = open("");
        CameraFragment fragment = (CameraFragment) CameraFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, CameraFragment.TAG).commitNow();
        idle();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // One flash tap turns flash on, which CameraPrefs keeps and the last assertion reads; one
        // grid tap sets the full-grid background.
        click(fragment.getView(), R.id.flash);
        click(fragment.getView(), R.id.change_grid);
        assertEquals(R.drawable.full_camera_grid, shadowOf(fragment.getView().findViewById(R.id.camera_preview_view).getBackground()).getCreatedFromResId());

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 64x48 JPEG goes to onPictureTaken as the camera callback would, and the image saved
        // from it must be square.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        fragment.onPictureTaken(jpeg.toByteArray(), null);
        idle();
        // The confirm button is reached by position: the container's first child, its second
        // child, and that one's second child. A layout change moves it.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        ((ViewGroup) buttons.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri photo = shadowOf(activity).getResultIntent().getData();
        Bitmap saved = decode(photo);
        assertEquals(saved.getWidth(), saved.getHeight());
        // The flash mode is read after finish to show it was stored, not just held by the screen.
        activity.finish();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, CameraPrefs.loadFlashMode(activity));
    }

    /**
     * A camera that another app holds: opening it fails, as on a device.
     */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Throws on every open, so a camera used by another app can be tested; the flash and
         * capture taps must neither crash nor finish the activity, and no preview fragment may
         * appear.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraHeldByAnotherAppLeavesTheSquareCameraOpenWithoutCapture() throws Exception {
        CameraActivity activity = open("");
        CameraFragment fragment = showSquareCamera(activity);
        click(fragment.getView(), R.id.flash);
        click(fragment.getView(), R.id.capture_image_button);
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PhotoPreviewFragment.TAG));
    }

    @Test
    public void theSquareCameraFollowsTheDeviceAgainAfterHomeAndBack() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer must exist for the fragment to register a listener; after pause, stop,
        // restart, start and resume a listener must be registered again.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("TakeImageFrom_KEY", "")).setup();
        showSquareCamera(screen.get());
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        screen.pause().stop().restart().start().resume();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void cropActivitySavesTheCroppedImage() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 60x20 image cropped at ratio 1:1 is limited by its height, giving 20x20.
            Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().setData(Uri.fromFile(image)).putExtra("EXT", "png").putExtra("ratioX", 1).putExtra("ratioY", 1);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        assertTrue(shadowOf(crop).clickMenuItem(R.id.crop));
        // Robolectric's media scanner keeps the path and never answers, so the result Uri can't come back here.
        assertTrue(waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty()));
        // Reads back the first path handed to the scanner, which is the cropped file.
        Bitmap cropped = decode(Uri.fromFile(new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next())));
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
    }

    @Test
    public void cropWithNoImageToCropHidesItsDialogAgain() throws Exception {
        // The file does not exist, so the crop fails, and its progress dialog must hide again
        // within 3000 ms.
        Intent intent = new Intent().setData(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png"))).putExtra("EXT", "png");
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        assertTrue(shadowOf(crop).clickMenuItem(R.id.crop));
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 3000));
    }
}
