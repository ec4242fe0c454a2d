/*
 * The colours are drawn as an evenly spaced linear gradient between the thumb's two end centres,
 * and the thumb's place is kept as a fraction from 0 to 1. Touches move that fraction, redraw, and
 * report to the listener. getColor interpolates the array at the fraction, so the reported colour
 * matches what the gradient shows. The shader is cached and set back to null whenever the colours
 * or the size change, so onDraw rebuilds it lazily.
 */
package com.calderex.beauty.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour bar with a draggable thumb: a hue spectrum by default, or the colours given to
 * setColors; getColor() is the colour under the thumb.
 */
public class ColorPickerView extends View {
    /**
     * Red is at both ends, so the default spectrum begins and ends red.
     */
    private int[] colors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The fraction runs from 0 at the left end to 1 at the right end, and starts in the middle.
     */
    private float position = 0.5f;
    private OnColorPickerChangeListener listener;

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView picker, int color);

        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * getColor reads two neighbouring entries, so the array needs at least two colours.
     */
    public void setColors(int... colors) {
        this.colors = colors;
        barPaint.setShader(null);
        invalidate();
    }

    public int getColor() {
        // For example, with 7 colours: position 0.5 gives t = 3, so f = 0 and the result is
        // colors[3]. Position 1 gives t = 6, i is clamped to 5 and f = 1, so the result is
        // colors[6].
        float t = position * (colors.length - 1);
        int i = Math.min((int) t, colors.length - 2);
        float f = t - i;
        int a = colors[i], b = colors[i + 1];
        return Color.argb(mix(Color.alpha(a), Color.alpha(b), f), mix(Color.red(a), Color.red(b), f),
                mix(Color.green(a), Color.green(b), f), mix(Color.blue(a), Color.blue(b), f));
    }

    private static int mix(int a, int b, float f) {
        return Math.round(a + (b - a) * f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 30 dp, and resolveSize still keeps to an exact or at-most spec
        // from the parent.
        int height = (int) (30 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Half the height serves as the thumb's base radius and as the inset at each end, so the
     * thumb's circle stays inside the view.
     */
    private float radius() {
        return getHeight() / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient's endpoints depend on the width, so it is rebuilt on the next draw.
        barPaint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius(), left = r, right = getWidth() - r;
        if (barPaint.getShader() == null) {
            barPaint.setShader(new LinearGradient(left, 0, right, 0, colors, null, Shader.TileMode.CLAMP));
        }
        // The bar takes the middle half of the height (r/2 to 3r/2) and reaches r/2 beyond each
        // end centre; its r/2 corner radius rounds both ends.
        canvas.drawRoundRect(left - r / 2, r / 2, right + r / 2, r * 3 / 2, r / 2, r / 2, barPaint);
        float x = left + position * (right - left);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getColor());
        // The thumb is filled with the picked colour, then ringed in white with the same radius.
        canvas.drawCircle(x, r, r * 0.8f, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(r * 0.15f);
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, r, r * 0.8f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // This keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null) listener.onStartTrackingTouch(this);
        }
        float r = radius();
        // This maps x onto the inset span and clamps it. For example, width 300 and height 30 give
        // r = 15, so x = 150 becomes 135 / 270 = 0.5.
        position = Math.max(0f, Math.min(1f, (event.getX() - r) / (getWidth() - 2 * r)));
        invalidate();
        if (listener != null) listener.onColorChanged(this, getColor());
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (listener != null) listener.onStopTrackingTouch(this);
        }
        // Claiming every event means the move and up events of the gesture arrive here too.
        return true;
    }
}
