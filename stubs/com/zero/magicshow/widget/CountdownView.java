/*
 * Stand-in for magicshow's CountdownView (the magicshow library is not served): a text view whose label
 * is the "second" (getSecond/setSecond); start(n) shows n, n-1 .. 1, one a second, then clears the
 * label and tells the listener onFinish().
 */
package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {
    public interface OnCountdownListener {
        void onFinish();
    }

    private OnCountdownListener listener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnCountdownListener listener) {
        this.listener = listener;
    }

    public String getSecond() {
        return getText().toString();
    }

    public void setSecond(String second) {
        setText(second);
    }

    /** Counts down from n, one second a step. */
    public void start(final int n) {
        if (n <= 0) {
            setSecond("");
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        setSecond(String.valueOf(n));
        postDelayed(() -> start(n - 1), 1000);
    }
}
