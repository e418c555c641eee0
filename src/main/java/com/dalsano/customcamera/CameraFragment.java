package com.dalsano.customcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.appbeat.aletrevino.R;
import com.dalsano.util.AppUtils;

import java.io.IOException;
import java.util.List;

/**
 * In-app square camera. It keeps one Camera open while the preview surface exists and keeps camera
 * id, flash mode and cover geometry across recreation. Each capture opens a preview screen.
 */
public class CameraFragment extends Fragment implements Camera.PictureCallback, SurfaceHolder.Callback {

    public static final String TAG = "a";
    /**
     * Static, so it is shared by every instance and outlives any single fragment.
     */
    private static CameraCallback callback;
    /**
     * Holds the latest device orientation, rounded to a multiple of 90; updateOrientation keeps the
     * one at capture for getPictureRotation.
     */
    private static class OrientationTracker extends OrientationEventListener {
        private int lastOrientation;
        private int orientation;
        public OrientationTracker(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        /**
         * (45,135] maps to 90, (135,225] to 180, (225,315] to 270, and everything else, including
         * 0 to 45 and above 315, maps to 0. For example, 100 gives 90 and 340 gives 0. The throw
         * cannot be reached for any int.
         */
        private int roundOrientation(int degree) {
            if (degree <= 315 && degree > 45) {
                if (degree > 45 && degree <= 135) {
                    return 90;
                }
                if (degree > 135 && degree <= 225) {
                    return 180;
                }
                if (degree > 225 && degree <= 315) {
                    return 270;
                }
                throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
            }
            return 0;
        }

        public void updateOrientation() {
            lastOrientation = orientation;
        }

        public int getOrientation() {
            return lastOrientation;
        }

        @Override
        public void onOrientationChanged(int angle) {
            // -1 means no orientation can be measured, such as a device lying flat, so the last
            // rounded value is kept.
            if (angle != ORIENTATION_UNKNOWN) {
                orientation = roundOrientation(angle);
            }
        }
    }
    private int cameraId;
    private Camera camera;

    private boolean captureEnabled = false;

    private String flashMode;

    private boolean gridVisible = false;

    private OrientationTracker orientationTracker;



    private ImageInfo imageInfo;


    private SquareCameraPreview preview;


    private SurfaceHolder surfaceHolder;

    private Camera.Size getPreviewSize(Camera.Parameters parameters) {
        return findBestSize(parameters.getSupportedPreviewSizes(), 640);
    }

    /**
     * Picks the widest size where width/4 equals height/3 in integer division; 640x480 gives 160
     * == 160. Truncation lets near ratios pass: 1282x960 gives 320 == 320. With no match the last
     * listed size is returned, and an empty list throws.
     */
    private Camera.Size findBestSize(List<Camera.Size> list, int targetWidth) {
        Camera.Size bestSize = null;

        // widest size with a 4:3 ratio
        for (Camera.Size size : list) {
            boolean isDesiredRatio = (size.width / 4 == size.height / 3);
            boolean isBetterSize = (bestSize == null || size.width > bestSize.width);

            if (isDesiredRatio && isBetterSize) {
                bestSize = size;
            }
        }

        if (bestSize == null) {
            Log.d(TAG, "cannot find the best camera size");
            return list.get(list.size() - 1);
        }

        return bestSize;
    }

    public static Fragment newInstance() {
        return new CameraFragment();
    }

    /**
     * On failure the exception is caught and camera keeps its earlier value, which is null when
     * called from restartCamera.
     */
    private void openCamera(int cameraId) {
        try {
            camera = Camera.open(cameraId);
            preview.setCamera(camera);
        } catch (Exception exception) {
            Log.d(TAG, "Can't open camera with id " + cameraId);
            exception.printStackTrace();
        }
    }

    /**
     * Both covers share imageInfo and animate for 800 ms, easing in and out.
     */
    private void animateCovers(View topImageView, final View bottomImageView) {
        FocusAnimator topAnimator = new FocusAnimator(topImageView, imageInfo);
        topAnimator.setDuration(800);
        topAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        topImageView.startAnimation(topAnimator);

        FocusAnimator bottomAnimator = new FocusAnimator(bottomImageView, imageInfo);
        bottomAnimator.setDuration(800);
        bottomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bottomImageView.startAnimation(bottomAnimator);
    }
    public static void setCallback(CameraCallback callback){
         CameraFragment.callback = callback;
    }
    private void setCaptureEnabled(boolean captureEnabled) {
        this.captureEnabled = captureEnabled;
    }

    private Camera.Size getPictureSize(Camera.Parameters parameters) {
        return findBestSize(parameters.getSupportedPictureSizes(), 1280);
    }

    /**
     * Returns before the view exists, or when flashMode is none of auto, on or off, leaving the
     * icon unchanged.
     */
    private void updateFlashIcon() {
        View view = getView();
        if (view == null) {
            return;
        }

        ImageView flashImageView = view.findViewById(R.id.flash_icon);
        int iconId;

        if (Camera.Parameters.FLASH_MODE_AUTO.equalsIgnoreCase(flashMode)) {
            iconId = R.drawable.squarecamera__toggle_flash_auto;
        } else if (Camera.Parameters.FLASH_MODE_ON.equalsIgnoreCase(flashMode)) {
            iconId = R.drawable.squarecamera__toggle_flash_on;
        } else if (Camera.Parameters.FLASH_MODE_OFF.equalsIgnoreCase(flashMode)) {
            iconId = R.drawable.squarecamera__toggle_flash_off;
        } else {
            return;
        }

        flashImageView.setImageResource(iconId);
    }

    private void setFocusReady(boolean ready) {
        if(preview != null) {
            preview.setIsFocusReady(ready);
        }
    }

    private void showGrid() {
        preview.setBackgroundResource(R.drawable.full_camera_grid);
        gridVisible = true;
    }

    private void hideGrid() {
        preview.setBackgroundResource(0);
        gridVisible = false;
    }

    /**
     * The held camera is stopped and released before the same id is opened again.
     */
    private void restartCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
        openCamera(cameraId);
        startPreview();
    }

    /**
     * Parameters are applied before the preview starts. Capture and focus are enabled only after
     * startPreview succeeds.
     */
    private void startPreview() {
        // A camera that could not be opened has no preview; capture and focus stay off.
        if (camera == null) {
            return;
        }
        configureParameters();
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            setCaptureEnabled(true);
            setFocusReady(true);
        } catch (IOException exception) {
            Log.d(TAG, "Can't start camera preview due to IOException " + exception);
            exception.printStackTrace();
        }
    }

    /**
     * Capture and focus are switched off first, so taps are ignored while the camera stops.
     */
    private void stopPreview() {
        setCaptureEnabled(false);
        setFocusReady(false);
        camera.stopPreview();
        preview.setCamera(null);
    }

    /**
     * Needs getView() to be non-null. When the current flash mode is unsupported, the flash button
     * is made invisible but keeps its layout space.
     */
    private void configureParameters() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = getPreviewSize(parameters);
        Camera.Size pictureSize = getPictureSize(parameters);

        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        View flashButton = getView().findViewById(R.id.flash);
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes != null && supportedFlashModes.contains(flashMode)) {
            flashButton.setVisibility(View.VISIBLE);
            parameters.setFlashMode(flashMode);
        } else {
            flashButton.setVisibility(View.INVISIBLE);
        }

        camera.setParameters(parameters);
    }

    /**
     * Front camera when the device declares one, otherwise back.
     */
    private int getCameraId() {
        PackageManager pm = getActivity().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            return Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            return getBackCameraId();
        }
    }

    private int getBackCameraId() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * captureEnabled stays false until onPictureTaken, so repeated taps during a capture are
     * ignored. Only the JPEG callback is passed.
     */
    private void capturePhoto() {
        if (captureEnabled) {
            setCaptureEnabled(false);
            orientationTracker.updateOrientation();
            camera.takePicture(null, null, null, this);
        }
    }

    /**
     * The front camera subtracts device orientation and the back camera adds it. Front with sensor
     * 270 and device 90 gives (270-90+360)%360 = 180. Back with sensor 90 and device 90 gives 180.
     */
    private int getPictureRotation() {
        int orientation = orientationTracker.getOrientation();
        int rotation;

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation - orientation + 360) % 360;
        } else {
            rotation = (info.orientation + orientation) % 360;
        }

        return rotation;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                break;

            // 2: request code for the gallery picker
            case 2: {
                Uri imageUri = data.getData();
                if(callback != null){
                    callback.onImagePicked(imageUri);
                    getActivity().finish();
                }
                break;
            }

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        orientationTracker = new OrientationTracker(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start opens the back camera with the saved flash mode. A restore reads the keys
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            cameraId = getBackCameraId();
            flashMode = CameraPrefs.loadFlashMode(getActivity());
            imageInfo = new ImageInfo();
        } else {
            cameraId = savedInstanceState.getInt("camera_id");
            flashMode = savedInstanceState.getString("flash_mode");
            imageInfo = savedInstanceState.getParcelable("image_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.squarecamera__fragment_camera, container, false);
    }

    /**
     * Replaces this screen with a preview of the captured JPEG bytes and puts it on the back
     * stack, so back returns here.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        int pictureRotation = getPictureRotation();

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, PhotoPreviewFragment.newInstance(data, pictureRotation, imageInfo.copy()), PhotoPreviewFragment.TAG)
                .addToBackStack(null)
                .commit();

        setCaptureEnabled(true);
    }

    /**
     * onStop releases the camera and stops the orientation listener, so both come back when the
     * fragment does.
     */
    @Override
    public void onResume() {
        super.onResume();
        orientationTracker.enable();
        if (camera == null) {
            restartCamera();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("camera_id", cameraId);
        savedInstanceState.putString("flash_mode", flashMode);
        savedInstanceState.putParcelable("image_info", imageInfo);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The orientation listener stops and the camera is released while stopped. The flash choice is
     * saved for the next fresh start.
     */
    @Override
    public void onStop() {
        orientationTracker.disable();
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }

        CameraPrefs.saveFlashMode(getActivity(), flashMode);

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        orientationTracker.enable();

        preview = view.findViewById(R.id.camera_preview_view);
        preview.getHolder().addCallback(this);

        final View topCoverView = view.findViewById(R.id.cover_top_view);
        final View bottomCoverView = view.findViewById(R.id.cover_bottom_view);

        // Decides whether covers are sized by height or by width when restored.
        imageInfo.portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // On first creation the covers are sized after the first layout pass, when the preview has
        // real dimensions. The listener removes itself so it runs once. A restore applies the
        // saved sizes without animation.
        if (savedInstanceState == null) {
            preview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    imageInfo.previewWidth = preview.getWidth();
                    imageInfo.previewHeight = preview.getHeight();
                    imageInfo.coverWidth = imageInfo.coverHeight = imageInfo.calculateCoverSize();

                    animateCovers(topCoverView, bottomCoverView);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        preview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        preview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        } else {
            if (imageInfo.isPortrait()) {
                topCoverView.getLayoutParams().height = imageInfo.coverHeight;
                bottomCoverView.getLayoutParams().height = imageInfo.coverHeight;
            } else {
                topCoverView.getLayoutParams().width = imageInfo.coverWidth;
                bottomCoverView.getLayoutParams().width = imageInfo.coverWidth;
            }
        }

        ImageView changeCameraImageView = view.findViewById(R.id.change_camera);
        changeCameraImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From front it switches to back; otherwise getCameraId picks front where
                // available.
                cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? getBackCameraId() : getCameraId();
                restartCamera();
            }
        });

        ImageView gridImageView = view.findViewById(R.id.change_grid);
        gridImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gridVisible) {
                    hideGrid();
                } else {
                    showGrid();
                }
            }
        });

        view.findViewById(R.id.flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles auto, on, off, then back to auto; any other mode stays unchanged. The
                // icon and camera parameters are refreshed at once.
                if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)) {
                    flashMode = Camera.Parameters.FLASH_MODE_ON;
                } else if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON)) {
                    flashMode = Camera.Parameters.FLASH_MODE_OFF;
                } else if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF)) {
                    flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                }
                updateFlashIcon();
                if (camera != null) {
                    configureParameters();
                }
            }
        });

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        updateFlashIcon();

        ImageView captureButton = view.findViewById(R.id.capture_image_button);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhoto();
            }
        });

        ImageView libraryButton = view.findViewById(R.id.library_image_button);
        libraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openImagePicker(getActivity(), 2);
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    /**
     * setPreviewDisplay needs a valid holder, so the preview starts again once the surface exists,
     * on the camera onResume opened, or on a newly opened one when none is held.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if (camera == null) {
            openCamera(cameraId);
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
}
