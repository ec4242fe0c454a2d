/*
 * Carries the edit settings for one image (aspect ratio, padding, background, mask colour, and
 * frame and mask choices with their positions) between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the ten fields in the same order and with
 * the same types, because a parcel is read back by position. The static CREATOR field is what the
 * platform uses to rebuild instances.
 */
package com.calderex.beauty.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParamsModel implements Parcelable {
    /**
     * These initializers set the starting state only for the no-arg constructor. The Parcel
     * constructor overwrites every field, so a restored object keeps none of these defaults except
     * the ratio fallback applied there.
     */
    private String ratio = "1:1";
    private int paddingV;
    private int paddingH;
    private int paddingPercentage = 100;
    private String bg;
    private int maskColor = -1;
    private int frame = -1;
    private int framePosition = -1;
    private int mask = -1;
    private int maskPosition = -1;
    /**
     * Android finds this object by the field name CREATOR. Renaming it or making it non-static
     * makes unparceling fail at runtime.
     */
    public static final ParamsModel.CREATOR CREATOR = new ParamsModel.CREATOR();

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public final String getBg() {
        return this.bg;
    }

    public final String getRatio() {
        return this.ratio;
    }

    public final int getPaddingH() {
        return this.paddingH;
    }

    public final int getPaddingPercentage() {
        return this.paddingPercentage;
    }

    public final int getPaddingV() {
        return this.paddingV;
    }

    public final void setBg(String bg) {
        this.bg = bg;
    }

    public final void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public final void setPaddingH(int paddingH) {
        this.paddingH = paddingH;
    }

    public final void setPaddingPercentage(int paddingPercentage) {
        this.paddingPercentage = paddingPercentage;
    }

    public final void setPaddingV(int paddingV) {
        this.paddingV = paddingV;
    }

    public final int getMaskColor() {
        return this.maskColor;
    }

    public final void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public final int getFrame() {
        return this.frame;
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }

    public final int getFramePosition() {
        return this.framePosition;
    }

    public final void setFramePosition(int framePosition) {
        this.framePosition = framePosition;
    }

    public final int getMask() {
        return this.mask;
    }

    public final void setMask(int mask) {
        this.mask = mask;
    }

    public final int getMaskPosition() {
        return this.maskPosition;
    }

    public final void setMaskPosition(int maskPosition) {
        this.maskPosition = maskPosition;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the wire format. A new field must be written here and read back at
        // the same point in the Parcel constructor.
        parcel.writeString(this.ratio);
        parcel.writeInt(this.paddingV);
        parcel.writeInt(this.paddingH);
        parcel.writeInt(this.paddingPercentage);
        parcel.writeString(this.bg);
        parcel.writeInt(this.maskColor);
        parcel.writeInt(this.frame);
        parcel.writeInt(this.framePosition);
        parcel.writeInt(this.mask);
        parcel.writeInt(this.maskPosition);
    }

    public static final class CREATOR implements Creator<ParamsModel> {
        private CREATOR() {
        }

        @Override
        public ParamsModel createFromParcel(Parcel parcel) {
            return new ParamsModel(parcel);
        }

        @Override
        public ParamsModel[] newArray(int size) {
            return new ParamsModel[size];
        }
    }

    public ParamsModel(Parcel parcel) {
        super();
        String ratio = parcel.readString();
        // writeString allows null, so a null ratio is replaced by 1:1 and getRatio never returns
        // null after unparceling. bg gets no such fallback and can come back null.
        if (ratio == null) {
            ratio = "1:1";
        }

        this.ratio = ratio;
        this.paddingV = parcel.readInt();
        this.paddingH = parcel.readInt();
        this.paddingPercentage = parcel.readInt();
        this.bg = parcel.readString();
        this.maskColor = parcel.readInt();
        this.frame = parcel.readInt();
        this.framePosition = parcel.readInt();
        this.mask = parcel.readInt();
        this.maskPosition = parcel.readInt();
    }

    public ParamsModel() {
    }
}
