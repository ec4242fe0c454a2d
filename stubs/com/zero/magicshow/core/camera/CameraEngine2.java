/*
 * Stand-in for magicshow's camera engine (the magicshow library is not served; a camera device is not
 * rebuilt): takePhoto() takes a photo (the MagicCameraView2's made frame run through its filter, handed
 * to the take-photo callback on a worker thread), switchFlash(on) sets the flash and returns its state,
 * focusOnTouch(w, h, x, y, callback) focuses at a point and calls back on the main thread.
 */
package com.zero.magicshow.core.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zero.magicshow.core.widget.MagicCameraView2;

public class CameraEngine2 {
    public interface FocusCallback {
        void onFocused();
    }

    private static final int PHOTO_WIDTH = 720;

    private final MagicCameraView2 view;
    private boolean flashOn;

    public CameraEngine2(MagicCameraView2 view) {
        this.view = view;
    }

    /** Take a photo. */
    public void takePhoto() {
        final TakePhotoListener listener = view.getTakePhotoListener();
        final int height = Math.round(PHOTO_WIDTH * view.getRatio());
        new Thread(() -> {
            Bitmap photo = view.capture(PHOTO_WIDTH, height);
            if (listener != null) {
                listener.onTakePhoto(photo);
            }
        }).start();
    }

    /** Flash on or off; returns whether it is on. */
    public boolean switchFlash(boolean on) {
        flashOn = on;
        return flashOn;
    }

    /** Focus at (x, y) of a w x h area, then call back. */
    public void focusOnTouch(int w, int h, float x, float y, FocusCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onFocused);
    }
}
