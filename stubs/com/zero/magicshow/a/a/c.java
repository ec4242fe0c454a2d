/*
 * Stand-in for magicshow's take-photo callback (the magicshow library is not served), under the
 * obfuscated name its callers use: a(photo) gets the photo, on a worker thread.
 */
package com.zero.magicshow.a.a;

import android.graphics.Bitmap;

public interface c {
    void a(Bitmap bitmap);
}
