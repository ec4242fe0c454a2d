/*
 * Stand-in for magicshow's MagicCameraView2 (the magicshow library is not served; a camera device is not
 * rebuilt). Its "camera" sees a frame it draws itself (sky, sun and ground; mirrored for the front
 * camera), shown as the preview and taken as the photo, both run through the chosen filter. setRatio
 * is height / width of the photo; switchCamera() switches cameras and returns true when the front one
 * is in use;
 * the filter-init listener runs once the view is attached.
 */
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.zero.magicshow.core.camera.CameraEngine2;
import com.zero.magicshow.core.camera.InitFilterListener;
import com.zero.magicshow.core.camera.TakePhotoListener;
import com.zero.magicshow.core.filter.utils.FilterItem;

public class MagicCameraView2 extends View {
    private final CameraEngine2 engine = new CameraEngine2(this);
    private InitFilterListener initFilterListener;
    private TakePhotoListener takePhotoListener;
    private volatile FilterItem filter;
    private volatile boolean backCamera = true;
    private float ratio = 16f / 9f;
    private Bitmap preview;

    public MagicCameraView2(Context context) {
        super(context);
    }

    /** The preview is a plain view here: there is no surface to order. */
    public void setZOrderOnTop(boolean onTop) {
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public float getRatio() {
        return ratio;
    }

    public void setIsBackCamera(boolean backCamera) {
        this.backCamera = backCamera;
        refresh();
    }

    /** Switches cameras; true when the front camera is now in use. */
    public boolean switchCamera() {
        backCamera = !backCamera;
        refresh();
        return !backCamera;
    }

    public void setInitFilterListener(InitFilterListener listener) {
        initFilterListener = listener;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public TakePhotoListener getTakePhotoListener() {
        return takePhotoListener;
    }

    public void setFilter(FilterItem filter) {
        this.filter = filter;
        refresh();
    }

    public CameraEngine2 getCameraEngine2() {
        return engine;
    }

    /** What the camera sees at width x height, through the current filter. */
    public Bitmap capture(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        if (!backCamera) {
            canvas.scale(-1, 1, width / 2f, 0);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, 0, height * 0.6f, Color.rgb(40, 110, 200), Color.rgb(180, 220, 250), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height * 0.6f, paint);
        paint.setShader(null);
        paint.setColor(Color.rgb(70, 150, 60));
        canvas.drawRect(0, height * 0.6f, width, height, paint);
        paint.setColor(Color.rgb(250, 200, 40));
        canvas.drawCircle(width * 0.7f, height * 0.2f, width * 0.12f, paint);
        return filter == null ? frame : filter.apply(frame);
    }

    private void refresh() {
        preview = null;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> {
            if (initFilterListener != null) {
                initFilterListener.onInitFilter();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (preview == null) {
            preview = capture(getWidth(), getHeight());
        }
        canvas.drawBitmap(preview, 0, 0, null);
    }
}
