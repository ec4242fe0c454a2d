/*
 * Screen sizes for ad requests: pixels for image ads, dp for express (template) ads.
 */
package com.calderex.beauty.camera.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts screen sizes between the pixels image ads take and the dp express ads take.
 */
public class ScreenUtils {
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Screen width in dp, found by dividing pixels by density; for example, 1080 px at density 3.0
     * gives 360 dp.
     */
    public static float getExpressWidth(Context context) {
        return getScreenWidth(context) / metrics(context).density;
    }

    /**
     * Converts a pixel height to dp in the same way.
     */
    public static float getExpressHeight(Context context, int heightPx) {
        return heightPx / metrics(context).density;
    }
}
