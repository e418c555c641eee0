/*
 * Holds the preview size, the orientation and the two covers' sizes as public mutable fields. It
 * can be passed between components as a Parcelable or duplicated with copy(). Cover sizes are
 * derived from the preview size with calculateCoverSize. getCoverLength picks the side that
 * matters for the current orientation.
 */
package com.dalsano.customcamera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Geometry of the camera preview and of the two covers that crop it to a square.
 */
public class ImageInfo implements Parcelable {
    public boolean portrait;
    public int previewWidth, previewHeight;
    public int coverWidth, coverHeight;

    public ImageInfo() {
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them. Changing either method
     * means changing both.
     */
    protected ImageInfo(Parcel in) {
        portrait = in.readByte() != 0;
        previewWidth = in.readInt();
        previewHeight = in.readInt();
        coverWidth = in.readInt();
        coverHeight = in.readInt();
    }

    /**
     * Size of each cover: half the difference between the preview's long and short side.
     */
    public int calculateCoverSize() {
        // With a 1080 x 1920 preview each cover is 840 / 2 = 420, leaving a 1080 square between
        // them. The absolute value makes the order of the sides irrelevant. An odd difference
        // loses one pixel to integer division.
        return Math.abs(previewHeight - previewWidth) / 2;
    }

    /**
     * The length a cover is animated to: its height in portrait, its width in landscape.
     */
    public int getCoverLength() {
        return portrait ? coverHeight : coverWidth;
    }

    public boolean isPortrait() {
        return portrait;
    }

    /**
     * All fields are primitives, so the copy can be changed without affecting this instance.
     */
    public ImageInfo copy() {
        ImageInfo info = new ImageInfo();
        info.portrait = portrait;
        info.previewWidth = previewWidth;
        info.previewHeight = previewHeight;
        info.coverWidth = coverWidth;
        info.coverHeight = coverHeight;
        return info;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the right flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (portrait ? 1 : 0));
        dest.writeInt(previewWidth);
        dest.writeInt(previewHeight);
        dest.writeInt(coverWidth);
        dest.writeInt(coverHeight);
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
