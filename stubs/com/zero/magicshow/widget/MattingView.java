/*
 * Stand-in for magicshow's matting view (the magicshow library is not served).
 * It shows the picture fitted in the view and lets the finger paint a selection over it (shown
 * tinted): setPaintMode() paints, setEraseMode() erases, setBrushLevel(level) sets the brush size
 * (0 thin .. 2 thick); nothing is painted until a mode is chosen. undo() undoes a stroke, redo() redoes
 * it, canUndo()/canRedo() tell whether they can; hasSelection() tells whether anything is selected;
 * getMattingImage() is the picture with every unselected pixel transparent; isInitialState() is true
 * while nothing has been drawn; reset() clears strokes and mode; release() releases the selection. The
 * listener hears of each finished stroke.
 */
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MattingView extends View {
    public interface OnActionListener {
        void onAction();
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_PAINT = 1;
    private static final int MODE_ERASE = 2;
    private static final int TINT = Color.argb(140, 0, 150, 255);

    private static final class Stroke {
        final Path path;
        final float width;
        final boolean erase;

        Stroke(Path path, float width, boolean erase) {
            this.path = path;
            this.width = width;
            this.erase = erase;
        }
    }

    private Bitmap source;
    private Bitmap mask;
    private final List<Stroke> strokes = new ArrayList<>();
    private int applied;
    private int mode = MODE_NONE;
    private int brushLevel = 1;
    private Path drawing;
    private OnActionListener listener;

    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint livePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MattingView(Context context) {
        this(context, null);
    }

    public MattingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MattingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overlayPaint.setColorFilter(new PorterDuffColorFilter(TINT, PorterDuff.Mode.SRC_IN));
        for (Paint paint : new Paint[]{strokePaint, livePaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
        strokePaint.setColor(Color.BLACK);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /** The picture to cut from. */
    public void setBitmap(Bitmap bitmap) {
        source = bitmap;
        mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        strokes.clear();
        applied = 0;
        invalidate();
    }

    /** Brush size level. */
    public void setBrushLevel(int level) {
        brushLevel = level;
    }

    /** Paint the selection. */
    public void setPaintMode() {
        mode = MODE_PAINT;
    }

    /** Erase from the selection. */
    public void setEraseMode() {
        mode = MODE_ERASE;
    }

    /** Undo. */
    public void undo() {
        if (canUndo()) {
            applied--;
            mask.eraseColor(Color.TRANSPARENT);
            for (int k = 0; k < applied; k++) {
                apply(strokes.get(k));
            }
            invalidate();
        }
    }

    /** Redo. */
    public void redo() {
        if (canRedo()) {
            apply(strokes.get(applied++));
            invalidate();
        }
    }

    /** Can undo. */
    public boolean canUndo() {
        return applied > 0;
    }

    /** Can redo. */
    public boolean canRedo() {
        return applied < strokes.size();
    }

    /** Has a selection. */
    public boolean hasSelection() {
        if (mask == null) {
            return false;
        }
        int[] pixels = new int[mask.getWidth() * mask.getHeight()];
        mask.getPixels(pixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
        for (int pixel : pixels) {
            if (Color.alpha(pixel) != 0) {
                return true;
            }
        }
        return false;
    }

    /** At the initial state: nothing drawn. */
    public boolean isInitialState() {
        return strokes.isEmpty();
    }

    /** Back to the initial state. */
    public void reset() {
        strokes.clear();
        applied = 0;
        mode = MODE_NONE;
        if (mask != null) {
            mask.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /** Releases the selection. */
    public void release() {
        if (mask != null) {
            mask.recycle();
        }
        mask = null;
        source = null;
    }

    public Bitmap getMattingImage() {
        int width = source.getWidth(), height = source.getHeight();
        int[] picture = new int[width * height];
        int[] selection = new int[width * height];
        source.getPixels(picture, 0, width, 0, 0, width, height);
        mask.getPixels(selection, 0, width, 0, 0, width, height);
        for (int k = 0; k < picture.length; k++) {
            int alpha = Color.alpha(picture[k]) * Color.alpha(selection[k]) / 255;
            picture[k] = (alpha << 24) | (picture[k] & 0xFFFFFF);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(picture, 0, width, 0, 0, width, height);
        return result;
    }

    private void apply(Stroke stroke) {
        strokePaint.setStrokeWidth(stroke.width);
        strokePaint.setXfermode(stroke.erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        new Canvas(mask).drawPath(stroke.path, strokePaint);
    }

    private float brushWidth() {
        return (12 + 12 * Math.max(0, brushLevel)) * getResources().getDisplayMetrics().density;
    }

    private void fitMatrix() {
        float scale = Math.min((float) getWidth() / source.getWidth(), (float) getHeight() / source.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - source.getWidth() * scale) / 2, (getHeight() - source.getHeight() * scale) / 2);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || mask == null) {
            return;
        }
        fitMatrix();
        canvas.drawBitmap(source, matrix, bitmapPaint);
        canvas.drawBitmap(mask, matrix, overlayPaint);
        if (drawing != null) {
            canvas.save();
            canvas.concat(matrix);
            livePaint.setColor(mode == MODE_ERASE ? Color.argb(140, 255, 255, 255) : TINT);
            livePaint.setStrokeWidth(inverse.mapRadius(brushWidth()));
            canvas.drawPath(drawing, livePaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_NONE || source == null || mask == null) {
            return false;
        }
        fitMatrix();
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = new Path();
                drawing.moveTo(point[0], point[1]);
                drawing.lineTo(point[0] + 0.1f, point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing != null) {
                    drawing.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing != null) {
                    drawing.lineTo(point[0], point[1]);
                    Stroke stroke = new Stroke(drawing, inverse.mapRadius(brushWidth()), mode == MODE_ERASE);
                    strokes.subList(applied, strokes.size()).clear();
                    strokes.add(stroke);
                    applied++;
                    apply(stroke);
                    drawing = null;
                    if (listener != null) {
                        listener.onAction();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
