/*
 * Picture decoding sized for the screen.
 */
package com.calderex.beauty.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DisplayUtils {

    /** Decodes the file, sampled down by powers of two until it fits within maxWidth x maxHeight. */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > maxWidth || options.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
