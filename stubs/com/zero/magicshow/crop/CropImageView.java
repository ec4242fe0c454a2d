/*
 * Stand-in for the crop view that magicshow bundles (the magicshow library is not served): the picture with
 * a crop frame over it; drag inside the frame to move it, drag a corner to resize it (keeping the ratio when
 * it is fixed); getCroppedImage() cuts that region out of the full-resolution bitmap.
 */
package com.zero.magicshow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private Bitmap bitmap;
    /** The crop frame in bitmap pixels. */
    private final RectF crop = new RectF();
    private boolean fixed;
    private float ratio = 1f;
    /** -1 none, 0 move, 1..4 corner (left-top, right-top, right-bottom, left-bottom). */
    private int dragging = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCrop();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
        resetCrop();
    }

    public void setAspectRatio(int x, int y) {
        ratio = x / (float) y;
        resetCrop();
    }

    public Bitmap getCroppedImage() {
        int left = Math.round(crop.left), top = Math.round(crop.top);
        int w = Math.min(bitmap.getWidth() - left, Math.max(1, Math.round(crop.width())));
        int h = Math.min(bitmap.getHeight() - top, Math.max(1, Math.round(crop.height())));
        return Bitmap.createBitmap(bitmap, left, top, w, h);
    }

    /** The whole picture, or with a fixed ratio the largest centred frame of that ratio. */
    private void resetCrop() {
        if (bitmap == null) return;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        crop.set(0, 0, w, h);
        if (fixed) {
            float cw = Math.min(w, h * ratio), ch = cw / ratio;
            crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        }
        invalidate();
    }

    private float scale() {
        return getWidth() / (float) bitmap.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        float s = scale(), sy = getHeight() / (float) bitmap.getHeight();
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, getWidth(), getHeight()), bitmapPaint);
        RectF frame = new RectF(crop.left * s, crop.top * sy, crop.right * s, crop.bottom * sy);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) return false;
        float s = scale(), sy = getHeight() / (float) bitmap.getHeight();
        float x = event.getX() / s, y = event.getY() / sy;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = hit(x, y, 24 * getResources().getDisplayMetrics().density / s);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) move(x - lastX, y - lastY);
                else if (dragging > 0) resize(x, y);
                invalidate();
                break;
            default:
                dragging = -1;
        }
        lastX = x;
        lastY = y;
        return dragging >= 0;
    }

    private int hit(float x, float y, float slop) {
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom}, {crop.left, crop.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) <= slop && Math.abs(y - corners[i][1]) <= slop) return i + 1;
        }
        return crop.contains(x, y) ? 0 : -1;
    }

    private void move(float dx, float dy) {
        dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
        dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
        crop.offset(dx, dy);
    }

    /** Moves the dragged corner to (x, y); the opposite corner stays put. */
    private void resize(float x, float y) {
        float min = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        boolean right = dragging == 2 || dragging == 3, bottom = dragging == 3 || dragging == 4;
        float ax = right ? crop.left : crop.right, ay = bottom ? crop.top : crop.bottom;
        float maxW = right ? bitmap.getWidth() - ax : ax, maxH = bottom ? bitmap.getHeight() - ay : ay;
        float w = Math.max(min, Math.min(maxW, Math.abs(x - ax)));
        float h = Math.max(min, Math.min(maxH, Math.abs(y - ay)));
        if (fixed) {
            if (w / h > ratio) w = h * ratio;
            else h = w / ratio;
        }
        crop.set(right ? ax : ax - w, bottom ? ay : ay - h, right ? ax + w : ax, bottom ? ay + h : ay);
    }
}
