/*
 * Stand-in for magicshow's camera focus view (the magicshow library is not served): startFocus(x, y)
 * shows a white focus ring at the touch point, focusSuccess() marks it focused (green) and hides it
 * half a second later.
 */
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable hide = () -> {
        showing = false;
        invalidate();
    };
    private boolean showing;
    private float x, y;

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Focusing at (x, y). */
    public void startFocus(float x, float y) {
        removeCallbacks(hide);
        this.x = x;
        this.y = y;
        showing = true;
        paint.setColor(Color.WHITE);
        invalidate();
    }

    /** Focused. */
    public void focusSuccess() {
        paint.setColor(Color.GREEN);
        invalidate();
        postDelayed(hide, 500);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showing) {
            canvas.drawCircle(x, y, 30 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
