/*
 * Stand-in for the collage library's PuzzlePiece (com.xiaopo.flying.puzzle is not served): one picture in
 * one area, with the user's rotation, flips, zoom and offset; it always covers its area (centre-crop).
 */
package com.xiaopo.flying.puzzle;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public class PuzzlePiece {
    Bitmap bitmap;
    float rotation;
    boolean flipHorizontal;
    boolean flipVertical;
    float zoom = 1f;
    float offsetX;
    float offsetY;

    PuzzlePiece(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    void replace(Bitmap bitmap) {
        this.bitmap = bitmap;
        rotation = 0;
        flipHorizontal = false;
        flipVertical = false;
        zoom = 1f;
        offsetX = 0;
        offsetY = 0;
    }

    /** Bitmap-to-view matrix that covers the area's bounds; the offset is kept within what still covers. */
    void fill(RectF area, Matrix out) {
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        double rad = Math.toRadians(rotation);
        float cos = (float) Math.abs(Math.cos(rad)), sin = (float) Math.abs(Math.sin(rad));
        float rw = bw * cos + bh * sin, rh = bw * sin + bh * cos;
        float scale = Math.max(area.width() / rw, area.height() / rh) * zoom;
        float maxX = Math.max(0, (rw * scale - area.width()) / 2), maxY = Math.max(0, (rh * scale - area.height()) / 2);
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
        out.reset();
        out.postTranslate(-bw / 2, -bh / 2);
        out.postRotate(rotation);
        out.postScale(flipHorizontal ? -scale : scale, flipVertical ? -scale : scale);
        out.postTranslate(area.centerX() + offsetX, area.centerY() + offsetY);
    }
}
