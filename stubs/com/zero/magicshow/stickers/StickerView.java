/*
 * Stand-in for magicshow's sticker view (the magicshow library is not served): holds picture and text
 * stickers; a touch selects the top sticker under the finger and drags it, the selected sticker's
 * left-top handle deletes it and its right-bottom handle scales and turns it; locked, it shows no frame and
 * takes no touches; createBitmap() draws the stickers alone on a transparent bitmap the size of the view.
 */
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Sticker current;
    private boolean locked;
    private OnCheckStickerListener listener;
    /** 0 none, 1 move, 2 scale and turn. */
    private int mode;
    private float lastX, lastY;

    public interface OnCheckStickerListener {
        void onCheckSticker(Sticker sticker);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Puts the sticker in the middle: a picture a third of the view's shorter side, a text as it is (fitted). */
    public void addSticker(Sticker sticker) {
        float w = sticker.getWidth(), h = sticker.getHeight(), side = Math.min(getWidth(), getHeight());
        float scale = sticker instanceof TextSticker ? Math.min(1f, side * 0.9f / Math.max(w, h)) : side / 3f / Math.max(w, h);
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public boolean hasNoSticker() {
        return stickers.isEmpty();
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setOnCheckStickerListener(OnCheckStickerListener listener) {
        this.listener = listener;
    }

    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) sticker.draw(canvas);
        return bitmap;
    }

    public Bitmap createStickerBitmap() {
        return createBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) sticker.draw(canvas);
        if (locked || current == null) return;
        float[] c = current.corners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        for (int i = 2; i < 8; i += 2) frame.lineTo(c[i], c[i + 1]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        handlePaint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
        handlePaint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = 0;
                float[] c = current == null ? null : current.corners();
                if (c != null && Math.hypot(x - c[0], y - c[1]) <= handleRadius * 1.5f) {
                    stickers.remove(current);
                    current = null;
                } else if (c != null && Math.hypot(x - c[4], y - c[5]) <= handleRadius * 1.5f) {
                    mode = 2;
                } else {
                    current = null;
                    for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                        if (stickers.get(i).contains(x, y)) current = stickers.get(i);
                    }
                    if (current != null) {
                        stickers.remove(current);
                        stickers.add(current);
                        mode = 1;
                        if (listener != null) listener.onCheckSticker(current);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    current.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == 2) {
                    float[] p = current.corners();
                    float cx = (p[0] + p[4]) / 2, cy = (p[1] + p[5]) / 2;
                    if (Math.hypot(x - cx, y - cy) < handleRadius || Math.hypot(lastX - cx, lastY - cy) < handleRadius) break;
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    double turn = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                    current.matrix.postScale(scale, scale, cx, cy);
                    current.matrix.postRotate((float) Math.toDegrees(turn), cx, cy);
                }
                break;
            default:
                mode = 0;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
