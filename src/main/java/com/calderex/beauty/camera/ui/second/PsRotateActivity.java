/*
 * Lets the user rotate and flip a loaded picture and return the result to the caller. The decoded
 * bitmap is kept in originalBitmap while bitmap holds the current edit. Each rotate or flip button
 * replaces bitmap with a transformed one and shows it in the PhotoView, and reset points bitmap
 * back at the original. The confirm button has SaveAction write bitmap to a JPG on a worker
 * thread, then finishes with RESULT_OK and an intent built from the saved path. View lookups are
 * remembered through findViewCached.
 */
package com.calderex.beauty.camera.ui.second;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.calderex.beauty.camera.App;
import com.calderex.beauty.camera.R;
import com.calderex.beauty.camera.util.BitmapUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class PsRotateActivity extends PsBaseActivity {

    public static final Companion companion = new Companion(null);
    private HashMap viewCache;
    /**
     * Current edited picture: every transform reads from it and replaces it, and SaveAction saves
     * it. It stays null until BitmapCallback runs.
     */
    private Bitmap bitmap;
    /**
     * The bitmap as loaded, kept so reset can restore it.
     */
    private Bitmap originalBitmap;

    /**
     * Unlike the mosaic editor, this has no change check, so confirming saves even an unedited
     * picture.
     */
    private final void saveRotated() {
        showLoadingDefault();
        ThreadsKt.thread(true, false, null, null, -1, new SaveAction());
    }

    private final Bitmap flipHorizontally(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors left to right; createBitmap shifts the result back so it keeps
        // the source width and height, with filtering on.
        matrix.postScale(-1.0f, 1.0f);
        Bitmap createBitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        return createBitmap;
    }

    private final Bitmap flipVertically(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        // Same approach as flipHorizontally, but negating y mirrors top to bottom.
        matrix.postScale(1.0f, -1.0f);
        Bitmap createBitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        return createBitmap;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_rotate;
    }

    @Override
    protected void initViews() {
        // Without a picture the screen stays bare: no buttons, loader or banner get wired.
        if (isPictureMissing()) {
            return;
        }
        ((QMUITopBarLayout) findViewCached(R.id.top_bar)).setTitle("旋转");
        ((QMUITopBarLayout) findViewCached(R.id.top_bar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PsRotateActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findViewCached(R.id.top_bar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                saveRotated();
            }
        });

        loadPictureBitmap(new BitmapCallback(), new ErrorCallback());

        ((QMUIAlphaImageButton) findViewCached(R.id.ib_reset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Reset shares the original reference rather than copying it; the flip handlers
                // build new bitmaps from whatever bitmap holds, so they do not modify it in place.
                bitmap = originalBitmap;
                ((PhotoView) findViewCached(R.id.photo_view)).setImageBitmap(bitmap);
            }
        });
        ((QMUIAlphaImageButton) findViewCached(R.id.ib_rotate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Edits accumulate: each press applies -90 to whatever bitmap currently holds,
                // including any earlier flips.
                bitmap = BitmapUtils.rotateBitmap(bitmap, -90);
                ((PhotoView) findViewCached(R.id.photo_view)).setImageBitmap(bitmap);
            }
        });
        ((QMUIAlphaImageButton) findViewCached(R.id.ib_flip_horizontal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                bitmap = flipHorizontally(bitmap);
                ((PhotoView) findViewCached(R.id.photo_view)).setImageBitmap(bitmap);
            }
        });
        ((QMUIAlphaImageButton) findViewCached(R.id.ib_flip_vertical)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                bitmap = flipVertically(bitmap);
                ((PhotoView) findViewCached(R.id.photo_view)).setImageBitmap(bitmap);
            }
        });

        FrameLayout fl_top = (FrameLayout) findViewCached(R.id.fl_top);
        FrameLayout fl_bottom = (FrameLayout) findViewCached(R.id.fl_bottom);
        showBanner(fl_top, fl_bottom);
    }

    public View findViewCached(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a launch intent carrying the picture path in the "Picture" extra; the caller
         * starts it, and the outcome comes back through the setResult call in SaveAction.
         */
        public final Intent createIntent(Context context, String str) {
            Intent intent = new Intent(context, PsRotateActivity.class);
            intent.putExtra("Picture", str);
            return intent;
        }
    }

    /**
     * Receives the decoded picture. originalBitmap must be set before bitmap is derived from it,
     * so that reset has something to restore.
     */
    private final class BitmapCallback extends Lambda implements Function1 {
        BitmapCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object obj) {
            onBitmap((Bitmap) obj);
            return Unit.INSTANCE;
        }

        public final void onBitmap(Bitmap it) {
            originalBitmap = it;
            // Work on a copy so the original stays available for reset.
            Bitmap createBitmap = Bitmap.createBitmap(originalBitmap);
            bitmap = createBitmap;
            ((PhotoView) findViewCached(R.id.photo_view)).setImageBitmap(bitmap);
        }
    }

    /**
     * Failure path for loading: it shows an error tip on the top bar, and bitmap stays null.
     */
    private final class ErrorCallback extends Lambda implements Function0 {
        ErrorCallback() {
            super(0);
        }

        @Override
        public Object invoke() {
            onError();
            return Unit.INSTANCE;
        }

        public final void onError() {
            QMUITopBarLayout topBarLayout = (QMUITopBarLayout) findViewCached(R.id.top_bar);
            showErrorTip(topBarLayout, "图片错误");
        }
    }

    private final class SaveAction extends Lambda implements Function0 {
        SaveAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            saveInBackground();
            return Unit.INSTANCE;
        }

        /**
         * Runs on the worker thread and saves the current bitmap as a JPG in the app's temporary
         * cache path. It then moves to the UI thread to dismiss the loading dialog, set RESULT_OK
         * with an intent built from the saved path, and finish.
         */
        public final void saveInBackground() {
            Context context = PsRotateActivity.this.context;
            Bitmap bitmap = PsRotateActivity.this.bitmap;
            App instance = App.getInstance();
            String picture = BitmapUtils.saveJpgToDir(context, bitmap, instance.getCacheTempPath());
            PsRotateActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    PsRotateActivity.this.dismissLoadingDialog();
                    PsRotateActivity psRotateActivity = PsRotateActivity.this;
                    psRotateActivity.setResult(RESULT_OK, psRotateActivity.createResultIntent(picture));
                    PsRotateActivity.this.finish();
                }
            });
        }
    }
}
