/*
 * Holds every option a media picker screen is configured with: top-bar and page styling,
 * status-bar theme, grid width, selection-count and file-size limits, media type, MIME filter,
 * preselected items and the request code. Callers fill it either through the chained methods,
 * which set one field and return this, or through the plain getters and setters. It travels
 * between components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in one identical order, and the nested CREATOR class rebuilds instances through that
 * constructor.
 */
package com.welrira.media.picker.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.media.picker.R;

import java.util.ArrayList;

/**
 * Mutable and not synchronized; none of the chained methods or setters check their arguments, so
 * contradictory values such as min above max are stored as given.
 */
public final class MediaPickerParameter implements Parcelable {

    /**
     * Only "Light" or "Dark" are set by statusThemeLight and statusThemeDark, but setStatusTheme
     * accepts any string, and a null read back from a parcel becomes "Light".
     */
    private String statusTheme = "Light";
    /**
     back icon
     */
    private int backIcon = R.mipmap.backIcon;
   /**
    back icon text
    default ""
    */
    private String backText = "";
    /**
     back icon text color
     */
    private int backTextColorRes = R.color.backTextColor;
    /**
     * top bar title text
     */
    private String title = "";

    /**
     * Like the other fields ending in ColorRes, this is a colour resource id, not a packed colour
     * value.
     */
    private int titleColorRes = R.color.titleColor;

    /**
     * Has no initializer, so it stays 0 until sureIcon or setSureIcon assigns a drawable id.
     */
    private int sureIcon;

    private String sureText = "";
    /**
     sure icon text color
     */
    private int sureTextColorRes = R.color.backTextColor;
    /**
     top bar background
     */
    private int topBarColorRes = R.color.topBarColor;

    /**
     * Defaults to 0 and is kept apart from topBarColorRes, so a drawable id and a colour resource
     * id can both be carried.
     */
    private int topBarRes;
    /**
     * background of page
     */
    private int pageColor = Color.WHITE;

    /**
     * Defaults to 0 and is kept apart from pageColor, which holds a colour value rather than a
     * resource id.
     */
    private int pageRes;

    /**
     * A packed ARGB colour parsed once when the object is built, unlike the resource-id colour
     * fields around it.
     */
    private int tipColor = Color.parseColor("#666666");

    private int progressColorRes = R.color.progressColor;

    /**
     * This field and the next both default to the same resource as progressColorRes, so all three
     * match unless one is overridden.
     */
    private int permissionBtnColorRes = R.color.progressColor;

    private int permissionBtnBorderColorRes = R.color.progressColor;
    /**
     grid per number
     */
    private int spanCount = 4;

    /**
     * Set separately from statusTheme; changing one never updates the other.
     */
    private boolean isLight;
    /**
     * show selection number
     */
    private boolean showNum;
    /**
     preview menu
     */
    private boolean needPreview = true;

    private int numBorderColorRes = R.color.numBorderColor;

    /**
     * Shares its default resource with numBorderColorRes.
     */
    private int audioIconColorRes = R.color.numBorderColor;
    /**
     * one selected min number
     */
    private int min = 1;
    /**
     *  one selected max number
     */
    private int max = 1;
    /**
     * min Size
     */
    private int minSize = 1024;
    /**
     *  max Size
     */
    private int maxSize = -1;

    /**
     * Defaults to empty; a null read back from a parcel also becomes "".
     */
    private String folder = "";

    /**
     * Uses 1 for image, 2 for video and 3 for audio, as assigned by image(), video() and audio();
     * setType and the parcel accept any other int unchanged.
     */
    private int type = 1;

    /**
     * Empty by default; imageAndGif and mimeTyp replace the whole list reference instead of adding
     * to it.
     */
    private ArrayList<String> mimeTyp = new ArrayList<>();

    /**
     * Items already chosen, carried as a typed list of MediaModel so each element is written and
     * restored by MediaModel's own parcel code.
     */
    private ArrayList<MediaModel> pickerData = new ArrayList<MediaModel>();

    private int requestCode = MediaPickerConfig.MEDIA_PICKER_DEFAULT_REQUEST_CODE;

    /**
     * Parcelable requires a public static field named CREATOR; here its type is the nested class
     * of the same name.
     */
    public static final CREATOR CREATOR = new CREATOR();

    /**
     * Calling this() first runs the field initializers, so each value below overwrites a default,
     * and the two lists exist before they are filled.
     */
    public MediaPickerParameter(Parcel parcel) {
        this();
        // read in the same order as writeToParcel
        String statusTheme = parcel.readString();
        // A null string falls back to the field's own default, so getters never return a null
        // restored from a parcel; the same is done for backText, title, sureText and folder.
        this.statusTheme = statusTheme == null ? "Light" : statusTheme;
        this.backIcon = parcel.readInt();
        String backText = parcel.readString();
        this.backText = backText == null ? "" : backText;
        this.backTextColorRes = parcel.readInt();
        String title = parcel.readString();
        this.title = title == null ? "" : title;
        this.titleColorRes = parcel.readInt();
        this.sureIcon = parcel.readInt();
        String sureText = parcel.readString();
        this.sureText = sureText == null ? "" : sureText;
        this.sureTextColorRes = parcel.readInt();
        this.topBarColorRes = parcel.readInt();
        this.topBarRes = parcel.readInt();
        this.pageColor = parcel.readInt();
        this.pageRes = parcel.readInt();
        this.tipColor = parcel.readInt();
        this.progressColorRes = parcel.readInt();
        this.permissionBtnColorRes = parcel.readInt();
        this.permissionBtnBorderColorRes = parcel.readInt();
        this.spanCount = parcel.readInt();
        // Booleans travel as single bytes; any non-zero byte reads as true, matching the 1 or 0
        // that writeToParcel writes.
        this.isLight = parcel.readByte() != 0;
        this.showNum = parcel.readByte() != 0;
        this.needPreview = parcel.readByte() != 0;
        this.numBorderColorRes = parcel.readInt();
        this.audioIconColorRes = parcel.readInt();
        this.min = parcel.readInt();
        this.max = parcel.readInt();
        this.minSize = parcel.readInt();
        this.maxSize = parcel.readInt();
        String folder = parcel.readString();
        this.folder = folder == null ? "" : folder;
        this.type = parcel.readInt();
        // Fills the list created by the field initializer instead of assigning a new one;
        // pickerData is then rebuilt element by element through MediaModel.CREATOR.
        parcel.readStringList(this.mimeTyp);
        parcel.readTypedList(this.pickerData, MediaModel.CREATOR);
        // requestCode is read last because writeToParcel writes it last; reading it earlier would
        // shift every following value.
        this.requestCode = parcel.readInt();
    }

    public final String getFolder() {
        return this.folder;
    }

    public final void setFolder(String folder) {
        this.folder = folder;
    }

    public final int getSpanCount() {
        return this.spanCount;
    }

    public final void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object and in
     * anything parceled from it later.
     */
    public final ArrayList<String> getMimeTyp() {
        return this.mimeTyp;
    }

    public final void setMimeTyp(ArrayList<String> mimeTyp) {
        this.mimeTyp = mimeTyp;
    }

    /**
     * Same as getMimeTyp: the live list is returned, not a copy.
     */
    public final ArrayList<MediaModel> getPickerData() {
        return this.pickerData;
    }

    public final void setPickerData(ArrayList<MediaModel> pickerData) {
        this.pickerData = pickerData;
    }

    public final int getRequestCode() {
        return this.requestCode;
    }

    public final void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Boolean getter; the isLight(boolean) overload further down is the chained setter for the
     * same field.
     */
    public final boolean isLight() {
        return this.isLight;
    }

    public final void setLight(boolean isLight) {
        this.isLight = isLight;
    }

    public final String getStatusTheme() {
        return this.statusTheme;
    }

    public final void setStatusTheme(String statusTheme) {
        this.statusTheme = statusTheme;
    }

    public final int getBackIcon() {
        return this.backIcon;
    }

    public final void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }

    public final String getBackText() {
        return this.backText;
    }

    public final void setBackText(String backText) {
        this.backText = backText;
    }

    public final int getBackTextColorRes() {
        return this.backTextColorRes;
    }

    public final void setBackTextColorRes(int backTextColorRes) {
        this.backTextColorRes = backTextColorRes;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getTitleColorRes() {
        return this.titleColorRes;
    }

    public final void setTitleColorRes(int titleColorRes) {
        this.titleColorRes = titleColorRes;
    }

    public final int getSureIcon() {
        return this.sureIcon;
    }

    public final void setSureIcon(int sureIcon) {
        this.sureIcon = sureIcon;
    }

    public final String getSureText() {
        return this.sureText;
    }

    public final void setSureText(String sureText) {
        this.sureText = sureText;
    }

    public final int getSureTextColorRes() {
        return this.sureTextColorRes;
    }

    public final void setSureTextColorRes(int sureTextColorRes) {
        this.sureTextColorRes = sureTextColorRes;
    }

    public final int getTopBarColorRes() {
        return this.topBarColorRes;
    }

    public final void setTopBarColorRes(int topBarColorRes) {
        this.topBarColorRes = topBarColorRes;
    }

    public final int getTopBarRes() {
        return this.topBarRes;
    }

    public final void setTopBarRes(int topBarRes) {
        this.topBarRes = topBarRes;
    }

    public final int getPageColor() {
        return this.pageColor;
    }

    public final void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    public final int getPageRes() {
        return this.pageRes;
    }

    public final void setPageRes(int pageRes) {
        this.pageRes = pageRes;
    }

    public final int getTipColor() {
        return this.tipColor;
    }

    public final void setTipColor(int tipColor) {
        this.tipColor = tipColor;
    }

    public final int getProgressColorRes() {
        return this.progressColorRes;
    }

    public final void setProgressColorRes(int progressColorRes) {
        this.progressColorRes = progressColorRes;
    }

    public final int getPermissionBtnColorRes() {
        return this.permissionBtnColorRes;
    }

    public final void setPermissionBtnColorRes(int permissionBtnColorRes) {
        this.permissionBtnColorRes = permissionBtnColorRes;
    }

    public final int getPermissionBtnBorderColorRes() {
        return this.permissionBtnBorderColorRes;
    }

    public final void setPermissionBtnBorderColorRes(int permissionBtnBorderColorRes) {
        this.permissionBtnBorderColorRes = permissionBtnBorderColorRes;
    }

    /**
     * Named getShowNum rather than isShowNum, and getNeedPreview follows the same pattern.
     */
    public final boolean getShowNum() {
        return this.showNum;
    }

    public final void setShowNum(boolean showNum) {
        this.showNum = showNum;
    }

    public final boolean getNeedPreview() {
        return this.needPreview;
    }

    public final void setNeedPreview(boolean needPreview) {
        this.needPreview = needPreview;
    }

    public final int getNumBorderColorRes() {
        return this.numBorderColorRes;
    }

    public final void setNumBorderColorRes(int numBorderColorRes) {
        this.numBorderColorRes = numBorderColorRes;
    }

    public final int getAudioIconColorRes() {
        return this.audioIconColorRes;
    }

    public final void setAudioIconColorRes(int audioIconColorRes) {
        this.audioIconColorRes = audioIconColorRes;
    }

    public final int getMin() {
        return this.min;
    }

    public final void setMin(int min) {
        this.min = min;
    }

    public final int getMax() {
        return this.max;
    }

    public final void setMax(int max) {
        this.max = max;
    }

    public final int getMinSize() {
        return this.minSize;
    }

    public final void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public final int getMaxSize() {
        return this.maxSize;
    }

    public final void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Start of the chained setters: each assigns one field with no checks and returns this, so
     * calls such as new MediaPickerParameter().video().max(9).spanCount(3) build the whole
     * configuration in one expression.
     */
    public final MediaPickerParameter isLight(boolean isLight) {
        this.isLight = isLight;
        return this;
    }

    /**
     * The two theme methods are the only code here that writes the literal theme strings;
     * everything else passes statusTheme through unchanged.
     */
    public final MediaPickerParameter statusThemeDark() {
        this.statusTheme = "Dark";
        return this;
    }

    public final MediaPickerParameter statusThemeLight() {
        this.statusTheme = "Light";
        return this;
    }

    public final MediaPickerParameter backIcon(int backIcon) {
        this.backIcon = backIcon;
        return this;
    }

    public final MediaPickerParameter backText(String backText) {
        this.backText = backText;
        return this;
    }

    public final MediaPickerParameter backTextColorRes(int backTextColorRes) {
        this.backTextColorRes = backTextColorRes;
        return this;
    }

    public final MediaPickerParameter title(String title) {
        this.title = title;
        return this;
    }

    public final MediaPickerParameter titleColorRes(int titleColorRes) {
        this.titleColorRes = titleColorRes;
        return this;
    }

    public final MediaPickerParameter sureIcon(int sureIcon) {
        this.sureIcon = sureIcon;
        return this;
    }

    public final MediaPickerParameter sureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public final MediaPickerParameter sureTextColorRes(int sureTextColorRes) {
        this.sureTextColorRes = sureTextColorRes;
        return this;
    }

    public final MediaPickerParameter topBarColorRes(int topBarColorRes) {
        this.topBarColorRes = topBarColorRes;
        return this;
    }

    public final MediaPickerParameter topBarRes(int topBarRes) {
        this.topBarRes = topBarRes;
        return this;
    }

    public final MediaPickerParameter pageColor(int pageColor) {
        this.pageColor = pageColor;
        return this;
    }

    public final MediaPickerParameter pageRes(int pageRes) {
        this.pageRes = pageRes;
        return this;
    }

    public final MediaPickerParameter tipColor(int tipColor) {
        this.tipColor = tipColor;
        return this;
    }

    public final MediaPickerParameter progressColorRes(int progressColorRes) {
        this.progressColorRes = progressColorRes;
        return this;
    }

    public final MediaPickerParameter permissionBtnColorRes(int permissionBtnColorRes) {
        this.permissionBtnColorRes = permissionBtnColorRes;
        return this;
    }

    public final MediaPickerParameter permissionBtnBorderColorRes(int permissionBtnBorderColorRes) {
        this.permissionBtnBorderColorRes = permissionBtnBorderColorRes;
        return this;
    }

    public final MediaPickerParameter spanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public final MediaPickerParameter showNum(boolean showNum) {
        this.showNum = showNum;
        return this;
    }

    public final MediaPickerParameter needPreview(boolean needPreview) {
        this.needPreview = needPreview;
        return this;
    }

    public final MediaPickerParameter numBorderColorRes(int numBorderColorRes) {
        this.numBorderColorRes = numBorderColorRes;
        return this;
    }

    public final MediaPickerParameter audioIconColorRes(int audioIconColorRes) {
        this.audioIconColorRes = audioIconColorRes;
        return this;
    }

    public final MediaPickerParameter min(int min) {
        this.min = min;
        return this;
    }

    public final MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    public final MediaPickerParameter minSize(int minSize) {
        this.minSize = minSize;
        return this;
    }

    public final MediaPickerParameter maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public final MediaPickerParameter folder(String folder) {
        this.folder = folder;
        return this;
    }

    /**
     * image(), video() and audio() only change type; they leave mimeTyp as it was.
     */
    public final MediaPickerParameter image() {
        this.type = 1;
        return this;
    }

    public final MediaPickerParameter video() {
        this.type = 2;
        return this;
    }

    public final MediaPickerParameter audio() {
        this.type = 3;
        return this;
    }

    /**
     * Changes mimeTyp only and leaves type alone, so it narrows the MIME filter without switching
     * the media kind.
     */
    public final MediaPickerParameter imageAndGif() {
        this.mimeTyp = MediaMimeType.IMAGE_DEFAULT_AND_GIF;
        return this;
    }

    public final MediaPickerParameter mimeTyp(ArrayList<String> mimeTyp) {
        this.mimeTyp = mimeTyp;
        return this;
    }

    public final MediaPickerParameter pickerData(ArrayList<MediaModel> pickerData) {
        this.pickerData = pickerData;
        return this;
    }

    public final MediaPickerParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Leaves everything at the field initializers: for example spanCount 4, min and max 1, minSize
     * 1024, maxSize -1, type 1 and an empty MIME list.
     */
    public MediaPickerParameter() {
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Must write fields in exactly the order the Parcel constructor reads them; a field added to
     * one method without the same position in the other corrupts every value read after it.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.statusTheme);
        parcel.writeInt(this.backIcon);
        parcel.writeString(this.backText);
        parcel.writeInt(this.backTextColorRes);
        parcel.writeString(this.title);
        parcel.writeInt(this.titleColorRes);
        parcel.writeInt(this.sureIcon);
        parcel.writeString(this.sureText);
        parcel.writeInt(this.sureTextColorRes);
        parcel.writeInt(this.topBarColorRes);
        parcel.writeInt(this.topBarRes);
        parcel.writeInt(this.pageColor);
        parcel.writeInt(this.pageRes);
        parcel.writeInt(this.tipColor);
        parcel.writeInt(this.progressColorRes);
        parcel.writeInt(this.permissionBtnColorRes);
        parcel.writeInt(this.permissionBtnBorderColorRes);
        parcel.writeInt(this.spanCount);
        // Booleans are written as one byte each (1 or 0) because the constructor reads them back
        // with readByte.
        parcel.writeByte((byte) (this.isLight ? 1 : 0));
        parcel.writeByte((byte) (this.showNum ? 1 : 0));
        parcel.writeByte((byte) (this.needPreview ? 1 : 0));
        parcel.writeInt(this.numBorderColorRes);
        parcel.writeInt(this.audioIconColorRes);
        parcel.writeInt(this.min);
        parcel.writeInt(this.max);
        parcel.writeInt(this.minSize);
        parcel.writeInt(this.maxSize);
        parcel.writeString(this.folder);
        parcel.writeInt(this.type);
        // The string list and the typed MediaModel list are written after type and before
        // requestCode, matching the read side.
        parcel.writeStringList(this.mimeTyp);
        parcel.writeTypedList(this.pickerData);
        parcel.writeInt(this.requestCode);
    }

    /**
     * The private constructor means the static CREATOR field holds the only instance.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final class CREATOR implements Parcelable.Creator<MediaPickerParameter> {
        private CREATOR() {
        }

        public MediaPickerParameter createFromParcel(Parcel parcel) {
            return new MediaPickerParameter(parcel);
        }

        // Returns an array of the requested size with every slot null, as Parcelable.Creator
        // expects.
        public MediaPickerParameter[] newArray(int size) {
            return new MediaPickerParameter[size];
        }
    }
}
