/*
 * Stand-in for magicshow's camera engine (the magicshow library is not served; a camera device is not
 * rebuilt), under the obfuscated names its callers use: y() takes a photo (the MagicCameraView2's made
 * frame run through its filter, handed to the take-photo callback on a worker thread), x(on) sets the
 * flash and returns its state, l(w, h, x, y, callback) focuses at a point and calls back on the main
 * thread.
 */
package com.zero.magicshow.b.a;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zero.magicshow.core.widget.MagicCameraView2;

public class a {
    public interface f_2 {
        void a();
    }

    private static final int PHOTO_WIDTH = 720;

    private final MagicCameraView2 view;
    private boolean flashOn;

    public a(MagicCameraView2 view) {
        this.view = view;
    }

    /** Take a photo. */
    public void y() {
        final com.zero.magicshow.a.a.c listener = view.getTakePhotoListener();
        final int height = Math.round(PHOTO_WIDTH * view.getRatio());
        new Thread(() -> {
            Bitmap photo = view.capture(PHOTO_WIDTH, height);
            if (listener != null) {
                listener.a(photo);
            }
        }).start();
    }

    /** Flash on or off; returns whether it is on. */
    public boolean x(boolean on) {
        flashOn = on;
        return flashOn;
    }

    /** Focus at (x, y) of a w x h area, then call back. */
    public void l(int w, int h, float x, float y, f_2 callback) {
        new Handler(Looper.getMainLooper()).post(callback::a);
    }
}
