/*
 * Holds one media file's ten fields. They are written to a Parcel and read back in one fixed
 * order, so the object can travel in intents and bundles. equals and hashCode both cover all ten
 * fields, so two objects for the same path still differ if, say, size or lastModified differ.
 */
package com.welrira.media.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One picked media file (image type 1, video 2, audio 3) as MediaLoader reads it from MediaStore.
 * Equal by value, so items handed in as a pre-selection match the freshly loaded ones.
 */
public class MediaModel implements Parcelable {
    /**
     * The strings default to empty rather than null. equals and hashCode use Objects, so a null
     * set later is still handled.
     */
    private String path = "";
    private String name = "";
    private long size;
    private String sizeTransform = "";
    private int width;
    private int height;
    private long lastModified;
    private long duration;
    private String durationTransform = "";
    /**
     * With the no-arg constructor, an item counts as an image until setType says otherwise.
     */
    private int type = 1;

    public MediaModel() {
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them. A new field must go in
     * the same place in both, or every later value is read into the wrong field.
     */
    protected MediaModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        sizeTransform = in.readString();
        width = in.readInt();
        height = in.readInt();
        lastModified = in.readLong();
        duration = in.readLong();
        durationTransform = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(sizeTransform);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(lastModified);
        dest.writeLong(duration);
        dest.writeString(durationTransform);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this is 0.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild items and arrays from a Parcel.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSizeTransform() {
        return sizeTransform;
    }

    public void setSizeTransform(String sizeTransform) {
        this.sizeTransform = sizeTransform;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDurationTransform() {
        return durationTransform;
    }

    public void setDurationTransform(String durationTransform) {
        this.durationTransform = durationTransform;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, not a class check, lets a subclass instance compare equal too.
        if (!(o instanceof MediaModel)) return false;
        MediaModel that = (MediaModel) o;
        return size == that.size && width == that.width && height == that.height
                && lastModified == that.lastModified && duration == that.duration && type == that.type
                && Objects.equals(path, that.path) && Objects.equals(name, that.name)
                && Objects.equals(sizeTransform, that.sizeTransform)
                && Objects.equals(durationTransform, that.durationTransform);
    }

    @Override
    public int hashCode() {
        // The hash uses the same fields as equals, so equal items land in the same HashSet or
        // HashMap bucket.
        return Objects.hash(path, name, size, sizeTransform, width, height, lastModified, duration, durationTransform, type);
    }
}
