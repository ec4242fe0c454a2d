/*
 * Bitmap helpers for a camera app: blur, overlay, rotation, view capture, scaling and saving to
 * disk. The two scale-and-save methods decode a file, read its EXIF orientation via
 * getExifRotation, build one Matrix that rotates then scales, and compress into memory before
 * writing. The JPEG and PNG wrappers choose a format, a timestamped name and quality 100, then
 * delegate to saveBitmap.
 */
package com.calderex.beauty.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.calderex.beauty.camera.App;
import com.welrira.media.picker.permission.MediaLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static final String TAG = "h";

    /**
     * Runs the RenderScript blur intrinsic into a separate output bitmap; null input gives null.
     * All RenderScript objects are destroyed before returning, so each call sets them up again.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap outBitmap = Bitmap.createBitmap(bitmap);
        RenderScript renderScript = RenderScript.create(context);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outBitmap);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // 25 is the largest radius the blur intrinsic accepts, the strongest blur available.
        theIntrinsic.setRadius(25.0f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        renderScript.destroy();
        return outBitmap;
    }

    /**
     * Draws bmp2 stretched to bmp1's size over bmp1. A null base gives null; a null overlay
     * returns bmp1 itself, not a copy.
     */
    public static Bitmap overlayBitmaps(Bitmap bmp1, Bitmap bmp2) {
        if (bmp1 == null) {
            return null;
        }
        if (bmp2 == null) {
            return bmp1;
        }
        int width1 = bmp1.getWidth();
        int height1 = bmp1.getHeight();
        int width2 = bmp2.getWidth();
        int height2 = bmp2.getHeight();
        Matrix matrix = new Matrix();
        // Separate x and y factors ignore the overlay's aspect ratio: bmp1 1000x800 and bmp2
        // 500x200 give factors 2.0 and 4.0, so the overlay becomes 1000x800.
        matrix.postScale((float) width1 / width2, (float) height1 / height2);
        Bitmap resizedBitmap = Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(), bmp2.getHeight(), matrix, true);
        Bitmap bmOverlay = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0.0f, 0.0f, null);
        canvas.drawBitmap(resizedBitmap, 0.0f, 0.0f, null);
        canvas.save();
        canvas.restore();
        return bmOverlay;
    }

    /**
     * Returns saveFile on success and null when opening or writing the target file throws.
     */
    public static String scaleAndSaveImage(String sourceFile, float scale, Bitmap.CompressFormat format, int quality, String saveFile) {
        Bitmap bmpTmp = BitmapFactory.decodeFile(sourceFile);
        Matrix matrix = new Matrix();
        int degree = getExifRotation(sourceFile);
        matrix.postRotate(degree);
        // A uniform scale gives the same size before or after the rotation: a 4000x3000 file with
        // EXIF 90 and scale 0.25 comes out 750x1000.
        matrix.postScale(scale, scale);
        Bitmap bmpSmall = Bitmap.createBitmap(bmpTmp, 0, 0, bmpTmp.getWidth(), bmpTmp.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmpSmall.compress(format, quality, out);
        try (FileOutputStream fos = new FileOutputStream(new File(saveFile))) {
            byte[] buffer = out.toByteArray();
            fos.write(buffer);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return saveFile;
    }

    /**
     * Here width and height are the exact output size in pixels, quality is fixed at 90 and write
     * failures are only printed.
     */
    public static void scaleAndSaveFile(String sourceFile, float width, float height, Bitmap.CompressFormat format, String saveFile) {
        Bitmap bmpTmp = BitmapFactory.decodeFile(sourceFile);
        Matrix matrix = new Matrix();
        int degree = getExifRotation(sourceFile);
        matrix.postRotate(degree);
        boolean sideways = degree % 180 != 0; // after a quarter turn the picture's width is the file's height
        // Example: a 4000x3000 file with EXIF 90 asked for 1080x1440 is sideways, so the factors
        // are 1080/3000 and 1440/4000, both 0.36, turning the rotated 3000x4000 image into
        // 1080x1440.
        matrix.postScale(width / (sideways ? bmpTmp.getHeight() : bmpTmp.getWidth()), height / (sideways ? bmpTmp.getWidth() : bmpTmp.getHeight()));
        Bitmap bmpSmall = Bitmap.createBitmap(bmpTmp, 0, 0, bmpTmp.getWidth(), bmpTmp.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmpSmall.compress(format, 90, out);
        try (FileOutputStream fos = new FileOutputStream(new File(saveFile))) {
            byte[] buffer = out.toByteArray();
            fos.write(buffer);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives names like IMG_yyyyMMdd_HHmmss_NNNNN.jpg, the five digits being the random suffix from
     * FileUtils.
     */
    public static String createJpgFileName() {
        return "IMG_" + FileUtils.getTimestampName() + ".jpg";
    }

    public static String createPngFileName() {
        return "IMG_" + FileUtils.getTimestampName() + ".png";
    }

    /**
     * createBitmap rejects a zero width or height, so the view must already be measured and laid
     * out.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Joins the parts with no separator; a null or empty array logs an empty message.
     */
    private static void logDebug(String... messageArr) {
        StringBuilder sb = new StringBuilder();
        if (messageArr != null && messageArr.length > 0) {
            for (String str : messageArr) {
                sb.append(str);
            }
        }
        Log.d(TAG, sb.toString());
    }

    /**
     * Maps EXIF orientation to clockwise degrees for Matrix.postRotate. Only the three pure
     * rotations are recognised; normal, missing, mirrored or transposed orientations and
     * unreadable files all yield 0.
     */
    public static int getExifRotation(String filePath) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * For angles that aren't multiples of 90 the output grows to the rotated bounding box.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    /**
     * Compresses straight into folderPath, which must already exist. On success the absolute path
     * goes to the media loader and the debug log; if an exception is thrown the same path is
     * returned without those two steps.
     */
    public static String saveBitmap(Context context, Bitmap b, Bitmap.CompressFormat format, String folderPath, String fileName, int quality) {
        File imageFile = new File(folderPath, fileName);
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            b.compress(format, quality, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return imageFile.getAbsolutePath();
        }
        String savePath = imageFile.getAbsolutePath();
        MediaLoader.notifyMediaScanner(context, savePath);
        logDebug("saveBitmap(): ", savePath);
        return savePath;
    }

    public static String saveJpgToDefaultDir(Context context, Bitmap b) {
        return saveJpgToDir(context, b, App.getInstance().getImgPath());
    }

    public static String saveJpgToDir(Context context, Bitmap b, String folderPath) {
        return saveBitmap(context, b, Bitmap.CompressFormat.JPEG, folderPath, createJpgFileName(), 100);
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect on the output.
     */
    public static String savePngToDir(Context context, Bitmap b, String folderPath) {
        return saveBitmap(context, b, Bitmap.CompressFormat.PNG, folderPath, createPngFileName(), 100);
    }
}
