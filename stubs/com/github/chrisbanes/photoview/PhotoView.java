/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview is not served): an image view that fits its
 * picture in the middle, zooms it with two fingers or a double tap (back to fit on the next double tap),
 * pans it while zoomed, and passes a single tap to its click listener. getAttacher().update() puts the
 * picture back to fit, unzoomed.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    /**
     * Pinch zoom stops at 4x here, while PhotoView's default maximum scale is 3.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private Matrix base;
    private Matrix zoom;
    private Matrix shown;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        base = new Matrix();
        zoom = new Matrix();
        shown = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / currentZoom(), Math.min(MAX_ZOOM / currentZoom(), detector.getScaleFactor()));
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles between fit and 2.5x here, whereas PhotoView steps through
                // its medium (1.75 by default) and maximum (3) scales before returning to fit.
                if (currentZoom() > 1.01f) {
                    zoom.reset();
                } else {
                    zoom.postScale(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            // Panning stops when the finger lifts: there is no onFling handler, so there is no
            // fling as in PhotoView.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                zoom.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }
        });
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Each call gives a new Attacher, unlike PhotoView, which hands back the one attacher it
     * keeps.
     */
    public Attacher getAttacher() {
        return new Attacher();
    }

    public final class Attacher {
        public void update() {
            fit();
        }
    }

    private float currentZoom() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Fits the picture in the middle, unzoomed. */
    private void fit() {
        Drawable drawable = getDrawable();
        if (base == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF from = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        base.setRectToRect(from, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom.reset();
        apply();
    }

    /** Keeps the zoomed picture on screen: centred while smaller than the view, edges outside otherwise. */
    private void apply() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        shown.set(base);
        shown.postConcat(zoom);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        shown.mapRect(rect);
        float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                : Math.max(getWidth() - rect.right, Math.min(0, -rect.left));
        float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                : Math.max(getHeight() - rect.bottom, Math.min(0, -rect.top));
        zoom.postTranslate(dx, dy);
        shown.postTranslate(dx, dy);
        setImageMatrix(shown);
    }
}
