/*
 * Stand-in for magicshow's mask-shape view (the magicshow library is not served): an ImageView that draws
 * its picture only where the mask shape (fitted in the middle of the view, its proportions kept) is opaque; no mask = the whole picture.
 */
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaskShapeView extends ImageView {
    /** Lays the picture onto the mask: kept only where the mask is opaque. */
    private final Paint pictureLayerPaint = new Paint();
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mask;

    public MaskShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pictureLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setMaskShape(Bitmap mask) {
        this.mask = mask;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        float scale = Math.min(getWidth() / (float) mask.getWidth(), getHeight() / (float) mask.getHeight());
        float w = mask.getWidth() * scale, h = mask.getHeight() * scale;
        canvas.drawBitmap(mask, null, new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2), maskPaint);
        canvas.saveLayer(0, 0, getWidth(), getHeight(), pictureLayerPaint);
        super.onDraw(canvas);
        canvas.restoreToCount(layer);
    }
}
