/*
 * Stand-in for magicshow's light-effect overlay view (the magicshow library is not served): an ImageView
 * laid over the picture; t() shows the overlay just set, u(alpha) sets its opacity (0..255).
 */
package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EffectImageView extends ImageView {

    public EffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void t() {
        setVisibility(VISIBLE);
    }

    public void u(int alpha) {
        setImageAlpha(alpha);
    }
}
