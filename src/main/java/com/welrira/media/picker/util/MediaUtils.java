package com.welrira.media.picker.util;

import android.content.Context;

import com.welrira.media.picker.permission.MediaLoader;

public final class MediaUtils {
    private MediaUtils() {
    }

    /** Has the media scanner index a newly written file, so it shows in the gallery and the picker. */
    public static void refreshGallery(Context context, String path) {
        MediaLoader.notifyMediaScanner(context, path);
    }
}
