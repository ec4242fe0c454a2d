/*
 * Shows a picture in a blur preview whose strength follows a seek bar, and hands back a saved JPEG
 * of the blurred bitmap. initViews sets up the top bar, loads the picture through
 * loadPictureBitmap and sizes the BlurView to the bitmap's aspect ratio in a posted runnable. The
 * seek bar applies its level only when a drag ends. Saving runs on a worker thread, then returns
 * to the UI thread to close the loading dialog, set the result intent with the saved path and
 * finish. Every view lookup goes through getCachedView.
 */
package com.calderex.beauty.camera.ui.second;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.calderex.beauty.camera.App;
import com.calderex.beauty.camera.R;
import com.calderex.beauty.camera.util.BitmapUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.BlurView;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PsBlurActivity extends PsBaseActivity {
    public static final Starter Companion = new Starter();
    /**
     * Maps a view id to its View for getCachedView; it is created lazily on the first lookup.
     */
    private HashMap viewCache;

    private final void saveBlurredPicture() {
        showLoadingDefault();
        // Kotlin's thread helper: start at once, non-daemon, no class loader or name, and priority
        // -1, which leaves the default; encoding the JPEG here keeps it off the UI thread.
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                BlurView blur = (BlurView) getCachedView(R.id.blur);
                final String picture = BitmapUtils.saveJpgToDir(context, blur.getImageBitmap(), App.getInstance().getCacheTempPath());
                // The dialog, result and finish touch the activity's UI, so they are posted back
                // to the main thread after the file is written.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // The saved path goes back to the caller as the RESULT_OK intent rather
                        // than opening another screen.
                        setResult(RESULT_OK, createResultIntent(picture));
                        finish();
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }

    // Fits the blur view inside fl_picture while keeping the bitmap's aspect ratio.
    private final void fitPreviewToBitmap(final Bitmap bitmap) {
        ((FrameLayout) getCachedView(R.id.fl_picture)).post(new Runnable() {
            // The body runs later on the UI thread via post, so the frame's width and height are
            // read then, not at the moment the bitmap arrives.
            @Override
            public void run() {
                BlurView blur = (BlurView) getCachedView(R.id.blur);
                ViewGroup.LayoutParams layoutParams = blur.getLayoutParams();
                // Example: a 4000x3000 bitmap gives ratio 1.333; in a 1080x1200 frame (ratio 0.9)
                // the bitmap is wider, so the view becomes 1080 wide and (int)(1080/1.333)=810
                // high. A 3000x4000 bitmap (0.75) is narrower, giving (int)(0.75*1200)=900 by
                // 1200.
                float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
                FrameLayout frame = (FrameLayout) getCachedView(R.id.fl_picture);
                if (ratio > (float) frame.getWidth() / frame.getHeight()) {
                    layoutParams.width = frame.getWidth();
                    layoutParams.height = (int) (frame.getWidth() / ratio);
                } else {
                    layoutParams.width = (int) (ratio * frame.getHeight());
                    layoutParams.height = frame.getHeight();
                }
                blur.setLayoutParams(layoutParams);
                ((BlurView) getCachedView(R.id.blur)).setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_blur;
    }

    @Override
    protected void initViews() {
        // With no picture, none of the buttons, listeners, loading or banner below are set up.
        if (this.isPictureMissing()) {
            return;
        }

        ((QMUITopBarLayout) this.getCachedView(R.id.top_bar_layout)).setTitle("虚化");
        ((QMUITopBarLayout) this.getCachedView(R.id.top_bar_layout))
                .addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PsBlurActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) this.getCachedView(R.id.top_bar_layout))
                .addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Confirm does not save here; it goes through proceedWithAd from the base class.
                PsBlurActivity.this.proceedWithAd();
            }
        });
        // The first callback receives the decoded bitmap and sizes the preview; the second shows
        // an error tip anchored to the top bar.
        this.loadPictureBitmap(new Function1<Bitmap, Unit>() {
            @Override
            public Unit invoke(Bitmap it) {
                fitPreviewToBitmap(it);
                return Unit.INSTANCE;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                showErrorTip(getCachedView(R.id.top_bar_layout), "图片错误");
                return Unit.INSTANCE;
            }
        });
        ((SeekBar) this.getCachedView(R.id.sb_size)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The blur level is set only when the drag ends, as progress divided by 100, so
            // progress 50 gives 0.5; positions during the drag are not applied.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((BlurView) PsBlurActivity.this.getCachedView(R.id.blur)).setBlurLevel(((SeekBar) PsBlurActivity.this.getCachedView(R.id.sb_size)).getProgress() / 100.0F);
            }
        });
        this.showBanner((FrameLayout) this.getCachedView(R.id.fl_picture_show),
                (FrameLayout) this.getCachedView(R.id.fl_picture_show_frame));
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        ((QMUITopBarLayout) this.getCachedView(R.id.top_bar_layout)).post(new Runnable() {
            @Override
            public final void run() {
                saveBlurredPicture();
            }
        });
    }

    /**
     * Finds each view once and reuses it; ids are boxed to Integer keys.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A stored null reads the same as a miss, so an id that findViewById cannot resolve is
        // looked up again on every call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Holds the intent factory; its constructor is private, so Companion is its only instance.
     */
    public static final class Starter {
        private Starter() {
        }

        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsBlurActivity.class);
            // The picture path travels under the "Picture" extra key.
            intent.putExtra("Picture", picture);
            return intent;
        }
    }
}
