package com.dalsano.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.CropActivity;
import com.dalsano.customcamera.CameraActivity;
import com.dalsano.customcamera.CameraFragment;
import com.dalsano.customcamera.CameraPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraTest extends AppTest {

    private static CameraActivity open(String from) {
        return Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("TakeImageFrom_KEY", from)).setup().get();
    }

    private static Bitmap decode(Uri uri) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(uri.getPath()).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void aPhotoFromTheCameraAppIsSavedSquareAndHandedBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        CameraActivity camera = open("TakeImageFromCamera");
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Bitmap photo = decode(shadowOf(camera).getResultIntent().getData());
        assertEquals(30, photo.getWidth());
        assertEquals(30, photo.getHeight());
    }

    @Test
    public void noCameraAppOrADeniedPermissionClosesTheScreenWithItsMessage() throws Exception {
        CameraActivity camera = open("TakeImageFromCamera");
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
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CameraActivity activity = open("");
        CameraFragment fragment = (CameraFragment) CameraFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, CameraFragment.TAG).commitNow();
        idle();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        click(fragment.getView(), R.id.flash);
        click(fragment.getView(), R.id.change_grid);
        assertEquals(R.drawable.full_camera_grid, shadowOf(fragment.getView().findViewById(R.id.camera_preview_view).getBackground()).getCreatedFromResId());

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        fragment.onPictureTaken(jpeg.toByteArray(), null);
        idle();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        ((ViewGroup) buttons.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri photo = shadowOf(activity).getResultIntent().getData();
        Bitmap saved = decode(photo);
        assertEquals(saved.getWidth(), saved.getHeight());
        activity.finish();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, CameraPrefs.loadFlashMode(activity));
    }

    @Test
    public void cropActivitySavesTheCroppedImage() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().setData(Uri.fromFile(image)).putExtra("EXT", "png").putExtra("ratioX", 1).putExtra("ratioY", 1);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        assertTrue(shadowOf(crop).clickMenuItem(R.id.crop));
        // Robolectric's media scanner keeps the path and never answers, so the result Uri can't come back here.
        assertTrue(waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty()));
        Bitmap cropped = decode(Uri.fromFile(new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next())));
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
    }

    @Test
    public void cropWithNoImageToCropHidesItsDialogAgain() throws Exception {
        Intent intent = new Intent().setData(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png"))).putExtra("EXT", "png");
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        assertTrue(shadowOf(crop).clickMenuItem(R.id.crop));
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 3000));
    }
}
