/*
 * Stand-in for magicshow's blur view (the magicshow library is not served): shows the picture blurred by a
 * level 0..1 (three box-blur passes in plain Java, close to a Gaussian) and hands back the blurred bitmap
 * at full resolution.
 */
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class BlurView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap source;
    private Bitmap blurred;
    private float level;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        blurred = blur(bitmap, level);
        invalidate();
    }

    public void setBlurLevel(float level) {
        this.level = level;
        if (source != null) blurred = blur(source, level);
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return blurred;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurred != null) canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), paint);
    }

    /** Radius grows with the level and the picture's size: at level 1 it is 1/40 of the longer side. */
    private static Bitmap blur(Bitmap src, float level) {
        int w = src.getWidth(), h = src.getHeight();
        int r = Math.round(level * Math.max(w, h) / 40f);
        if (r < 1) return src;
        int[] a = new int[w * h], t = new int[w * h];
        src.getPixels(a, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(a, t, w, h, r, 1, w);   // rows
            boxBlur(t, a, h, w, r, w, 1);   // columns
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(a, 0, w, 0, 0, w, h);
        return out;
    }

    /** Running-sum mean over 2r+1 pixels along each of `lines` lines of length n (edges clamped). */
    private static void boxBlur(int[] in, int[] out, int n, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[base + Math.min(Math.max(i, 0), n - 1) * step];
                sa += c >>> 24; sr += (c >> 16) & 0xff; sg += (c >> 8) & 0xff; sb += c & 0xff;
            }
            for (int i = 0; i < n; i++) {
                out[base + i * step] = (sa / div << 24) | (sr / div << 16) | (sg / div << 8) | sb / div;
                int c1 = in[base + Math.min(i + r + 1, n - 1) * step];
                int c0 = in[base + Math.max(i - r, 0) * step];
                sa += (c1 >>> 24) - (c0 >>> 24);
                sr += ((c1 >> 16) & 0xff) - ((c0 >> 16) & 0xff);
                sg += ((c1 >> 8) & 0xff) - ((c0 >> 8) & 0xff);
                sb += (c1 & 0xff) - (c0 & 0xff);
            }
        }
    }
}
