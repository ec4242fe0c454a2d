/*
 * Stand-in for magicshow's mosaic view (the magicshow library is not served): where the finger moves, the
 * picture's cells (mosaic size = cell side in view pixels) under a brush three cells wide turn into their
 * average colour; each stroke can be undone, all can be cleared; getImageBitmap() is the full-resolution result.
 */
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MosaicView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** Each stroke: the cell side in bitmap pixels and the cells it covers (packed column, row). */
    private final List<Stroke> strokes = new ArrayList<>();
    private Bitmap source;
    private Bitmap result;
    private int[] sourcePixels;
    private int[] pixels;
    private float mosaicSize = 30f;
    private float lastX, lastY;

    private static final class Stroke {
        final int cell;
        final Set<Long> cells = new LinkedHashSet<>();

        Stroke(int cell) {
            this.cell = cell;
        }
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        sourcePixels = new int[w * h];
        bitmap.getPixels(sourcePixels, 0, w, 0, 0, w, h);
        strokes.clear();
        recompose();
    }

    public void setMosaicSize(float size) {
        mosaicSize = size;
    }

    public boolean isEdited() {
        return !strokes.isEmpty();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            recompose();
        }
    }

    public void clear() {
        strokes.clear();
        recompose();
    }

    public Bitmap getImageBitmap() {
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (result != null) canvas.drawBitmap(result, null, new Rect(0, 0, getWidth(), getHeight()), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null || getWidth() == 0) return false;
        float sx = source.getWidth() / (float) getWidth(), sy = source.getHeight() / (float) getHeight();
        float x = event.getX() * sx, y = event.getY() * sy;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokes.add(new Stroke(Math.max(2, Math.round(mosaicSize * sx))));
                paintAlong(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                paintAlong(lastX, lastY, x, y);
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Adds the cells around every point of the segment (sampled at half a cell) to the current stroke. */
    private void paintAlong(float x0, float y0, float x1, float y1) {
        Stroke stroke = strokes.get(strokes.size() - 1);
        int cell = stroke.cell;
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / (cell / 2f)));
        for (int s = 0; s <= steps; s++) {
            int cx = (int) Math.floor((x0 + (x1 - x0) * s / steps) / cell);
            int cy = (int) Math.floor((y0 + (y1 - y0) * s / steps) / cell);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    long key = ((long) (cx + dx) << 32) | ((cy + dy) & 0xffffffffL);
                    if (stroke.cells.add(key)) fillCell(cx + dx, cy + dy, cell);
                }
            }
        }
        result.setPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        invalidate();
    }

    private void recompose() {
        pixels = sourcePixels.clone();
        for (Stroke stroke : strokes) {
            for (long key : stroke.cells) fillCell((int) (key >> 32), (int) key, stroke.cell);
        }
        result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        invalidate();
    }

    /** Fills one cell with the average colour of the original picture in it. */
    private void fillCell(int cx, int cy, int cell) {
        int w = source.getWidth(), h = source.getHeight();
        int left = Math.max(0, cx * cell), top = Math.max(0, cy * cell);
        int right = Math.min(w, (cx + 1) * cell), bottom = Math.min(h, (cy + 1) * cell);
        if (left >= right || top >= bottom) return;
        long a = 0, r = 0, g = 0, b = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int c = sourcePixels[y * w + x];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
        }
        int n = (right - left) * (bottom - top);
        int avg = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) pixels[y * w + x] = avg;
        }
    }
}
