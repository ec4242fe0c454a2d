/*
 * Stand-in for magicshow's take-photo callback (the magicshow library is not served): onTakePhoto(photo)
 * gets the photo, on a worker thread.
 */
package com.zero.magicshow.core.camera;

import android.graphics.Bitmap;

public interface TakePhotoListener {
    void onTakePhoto(Bitmap bitmap);
}
