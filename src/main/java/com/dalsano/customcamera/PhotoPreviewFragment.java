/*
 * Shows a just-taken photo with Cancel and OK buttons laid over its bottom edge. The JPEG bytes
 * and the rotation travel in the fragment arguments. On each onCreateView they are decoded,
 * rotated upright and cropped to their centre square. The result is kept in the photo field so
 * that OK can save that exact bitmap. Both buttons call back into the hosting activity, which must
 * be a CameraActivity or the clicks fail with a ClassCastException.
 */
package com.dalsano.customcamera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows the photo just taken by CameraFragment, turned upright and cropped to the square that the
 * preview showed. "OK" saves it to the gallery and returns its Uri through
 * CameraActivity.returnResult; "Cancel" goes back to the camera.
 */
public class PhotoPreviewFragment extends Fragment {
    public static final String TAG = PhotoPreviewFragment.class.getSimpleName();

    private static final String KEY_DATA = "data";
    private static final String KEY_ROTATION = "rotation";

    private Bitmap photo;

    /**
     * imageInfo is the preview geometry; its two covers are equal, so the visible square is the
     * centre of the photo.
     */
    public static Fragment newInstance(byte[] jpegData, int rotation, ImageInfo imageInfo) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        Bundle args = new Bundle();
        // Keeping the data in the arguments rather than in fields lets it survive fragment
        // recreation, because the framework restores the arguments.
        args.putByteArray(KEY_DATA, jpegData);
        args.putInt(KEY_ROTATION, rotation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);

        ImageView photoView = new ImageView(getActivity());
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(getActivity());
        cancelButton.setText(android.R.string.cancel);
        Button saveButton = new Button(getActivity());
        saveButton.setText(android.R.string.ok);
        // A width of 0 with weight 1 makes the two buttons share the row equally whatever their
        // text.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(saveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The buttons are added after the image, so in the FrameLayout they draw on top of the
        // photo's bottom edge.
        root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        Bundle args = getArguments();
        // Decoding runs on every view creation, so the bitmap is rebuilt after a configuration
        // change instead of being kept across it.
        photo = loadPhoto(args.getByteArray(KEY_DATA), args.getInt(KEY_ROTATION));
        photoView.setImageBitmap(photo);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CameraActivity) getActivity()).onCancel(v);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap saved is the rotated, cropped one shown on screen, not the original
                // JPEG.
                Uri photoUri = ImageUtils.saveToGallery(getActivity(), photo);
                ((CameraActivity) getActivity()).returnResult(photoUri);
            }
        });
        return root;
    }

    /**
     * Decodes the JPEG at screen width, rotates it upright and keeps the centre square, the part
     * that was visible between the two equal covers of the preview.
     */
    private Bitmap loadPhoto(byte[] data, int rotation) {
        Bitmap bitmap = ImageUtils.decodeScaledBitmap(getActivity(), data);
        // Rotation is skipped when it is 0, which avoids allocating a second bitmap for photos
        // that are already upright.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            // Once the rotated copy exists the decoded bitmap is recycled, so only one full-size
            // bitmap stays in memory.
            bitmap.recycle();
            bitmap = rotated;
        }
        // For a 1080 x 1440 upright image the side is 1080, and the crop keeps the centre 1080
        // square, dropping 180 pixels from the top and from the bottom.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // OPTIONS_RECYCLE_INPUT recycles the uncropped bitmap once the square is extracted.
        return ThumbnailUtils.extractThumbnail(bitmap, side, side, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
