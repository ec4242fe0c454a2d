/*
 * Stand-in for magicshow's light-effect overlay view (the magicshow library is not served): an ImageView
 * laid over the picture; showEffect() shows the overlay just set, setEffectAlpha(alpha) sets its opacity
 * (0..255).
 */
package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EffectImageView extends ImageView {

    public EffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showEffect() {
        setVisibility(VISIBLE);
    }

    public void setEffectAlpha(int alpha) {
        setImageAlpha(alpha);
    }
}
