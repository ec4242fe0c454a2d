/*
 * Stand-in for magicshow's CountdownView (the magicshow library is not served), under the obfuscated
 * names its callers use: a text view whose label is the "second" (getSecond/setSecond); l(n) shows
 * n, n-1 .. 1, one a second, then clears the label and tells the listener c.onFinish().
 */
package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {
    public interface c {
        void onFinish();
    }

    private c listener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(c listener) {
        this.listener = listener;
    }

    public String getSecond() {
        return getText().toString();
    }

    public void setSecond(String second) {
        setText(second);
    }

    /** Counts down from n, one second a step. */
    public void l(final int n) {
        if (n <= 0) {
            setSecond("");
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        setSecond(String.valueOf(n));
        postDelayed(() -> l(n - 1), 1000);
    }
}
