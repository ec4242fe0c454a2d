/*
 * Carries the status-bar theme, the media path and the title used when previewing one item. Values
 * are set through plain setters or chained methods that return this, and are parceled as three
 * strings in a fixed order. A null read back falls back to the field's default.
 */
package com.welrira.media.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaPickerPreviewParameter implements Parcelable {
    /**
     * Any string is accepted; a null read back from a parcel becomes "Light".
     */
    private String statusTheme = "Light";

    private String path = "";

    private String title = "";

    public static final CREATOR CREATOR = new CREATOR();

    public final String getStatusTheme() {
        return this.statusTheme;
    }

    public final void setStatusTheme(String statusTheme) {
        this.statusTheme = statusTheme;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Chained setters with no checks; each returns this.
     */
    public final MediaPickerPreviewParameter statusTheme(String statusTheme) {
        this.statusTheme = statusTheme;
        return this;
    }

    public final MediaPickerPreviewParameter path(String path) {
        this.path = path;
        return this;
    }

    public final MediaPickerPreviewParameter title(String title) {
        this.title = title;
        return this;
    }

    public MediaPickerPreviewParameter() {
    }

    /**
     * Reads statusTheme, path and title in the same order writeToParcel writes them, replacing
     * nulls with the defaults.
     */
    public MediaPickerPreviewParameter(Parcel parcel) {
        this();
        String statusTheme = parcel.readString();
        this.statusTheme = statusTheme == null ? "Light" : statusTheme;
        String path = parcel.readString();
        this.path = path == null ? "" : path;
        String title = parcel.readString();
        this.title = title == null ? "" : title;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.statusTheme);
        parcel.writeString(this.path);
        parcel.writeString(this.title);
    }

    /**
     * Private constructor, so the static CREATOR field holds the only instance.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final class CREATOR implements Parcelable.Creator<MediaPickerPreviewParameter> {
        private CREATOR() {
        }

        public MediaPickerPreviewParameter createFromParcel(Parcel parcel) {
            return new MediaPickerPreviewParameter(parcel);
        }

        public MediaPickerPreviewParameter[] newArray(int size) {
            return new MediaPickerPreviewParameter[size];
        }
    }
}
