/*
 * Stand-in for magicshow's filtered image view (the magicshow library is not served; the original draws
 * with OpenGL): shows the picture through the chosen filter's colour matrix, and renderFilter() renders the filter
 * into the full-resolution bitmap that getBitmap() hands back.
 */
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zero.magicshow.core.filter.utils.FilterItem;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicImageView extends ImageView {
    private FilterItem filter = MagicFilterType.NONE;
    private Bitmap source;
    private volatile Bitmap bitmap;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A GL surface's stacking order; this view draws in the normal view order, so nothing to change. */
    public void setZOrderOnTop(boolean onTop) {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setFilter(FilterItem item) {
        filter = item;
        setColorFilter(item.getColorMatrix() == null ? null : new ColorMatrixColorFilter(item.getColorMatrix()));
    }

    public FilterItem getFilterType() {
        return filter;
    }

    /** Renders the current filter into the picture (may run off the main thread). */
    public void renderFilter() {
        bitmap = filter.apply(source);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
