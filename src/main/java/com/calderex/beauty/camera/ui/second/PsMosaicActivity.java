/*
 * Lets the user paint a mosaic over a loaded picture and save the result. initViews wires the top
 * bar, seek bar, undo and clear buttons to a MosaicView, then asks the base class to load the
 * picture. BitmapCallback passes the decoded bitmap to fitImageToLayout, while ErrorCallback shows
 * a tip on the top bar. saveMosaic either finishes at once when nothing was painted, or has
 * SaveAction write the edited bitmap to a JPG on a worker thread and open PsSaveActivity with its
 * path. Every view lookup goes through findViewCached, which remembers findViewById results by id.
 */
package com.calderex.beauty.camera.ui.second;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calderex.beauty.camera.App;
import com.calderex.beauty.camera.R;
import com.calderex.beauty.camera.util.BitmapUtils;
import com.calderex.beauty.camera.base.BaseActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.MosaicView;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class PsMosaicActivity extends PsBaseActivity {

    /**
     * Launch helpers, created once when the class is loaded.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Map from view id to view, filled lazily by findViewCached; it stays null until the first
     * lookup.
     */
    private HashMap viewCache;

    /**
     * Skips saving when the mosaic reports no edits, so an untouched picture just closes the
     * screen.
     */
    private final void saveMosaic() {
        MosaicView mosaic = (MosaicView) findViewCached(R.id.mosaic);

        if (mosaic.isEdited()) {
            showLoadingDefault();
            // Kotlin's thread helper with start true, non-daemon, default class loader and name,
            // and priority -1, which leaves the thread's priority unchanged; SaveAction runs on it
            // so JPG encoding stays off the UI thread.
            ThreadsKt.thread(true, false, null, null, -1, new SaveAction());
        } else {
            finish();
        }
    }

    // Fits the mosaic view into fl_picture while keeping the bitmap's aspect ratio.
    private final void fitImageToLayout(Bitmap bitmap) {
        FrameLayout frameLayout = (FrameLayout) findViewCached(R.id.fl_picture);
        // Posting defers the sizing until fl_picture has been laid out, so its getWidth and
        // getHeight return measured sizes instead of zero.
        frameLayout.post(new Runnable() {
            @Override
            public final void run() {
                MosaicView mosaic = (MosaicView) findViewCached(R.id.mosaic);
                ViewGroup.LayoutParams layoutParams = mosaic.getLayoutParams();
                // Despite the name, this is the bitmap's width-to-height ratio, which is compared
                // against the frame's own ratio.
                float width = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
                FrameLayout frameLayout = (FrameLayout) findViewCached(R.id.fl_picture);
                float width2 = (float) frameLayout.getWidth();
                FrameLayout frameLayout2 = (FrameLayout) findViewCached(R.id.fl_picture);
                // A picture wider than the frame fills the width and scales the height down: a
                // 2000x1000 bitmap (ratio 2.0) in a 1080x1500 frame (0.72) gets 1080x540. A taller
                // one fills the height instead: 1000x2000 (0.5) gets 750x1500.
                if (width > width2 / ((float) frameLayout2.getHeight())) {
                    FrameLayout frameLayout3 = (FrameLayout) findViewCached(R.id.fl_picture);
                    layoutParams.width = frameLayout3.getWidth();
                    FrameLayout frameLayout4 = (FrameLayout) findViewCached(R.id.fl_picture);
                    layoutParams.height = (int) (((float) frameLayout4.getWidth()) / width);
                } else {
                    FrameLayout frameLayout5 = (FrameLayout) findViewCached(R.id.fl_picture);
                    layoutParams.width = (int) (width * ((float) frameLayout5.getHeight()));
                    FrameLayout frameLayout6 = (FrameLayout) findViewCached(R.id.fl_picture);
                    layoutParams.height = frameLayout6.getHeight();
                }
                MosaicView mosaic2 = (MosaicView) findViewCached(R.id.mosaic);
                mosaic2.setLayoutParams(layoutParams);
                MosaicView mosaic3 = (MosaicView) findViewCached(R.id.mosaic);
                mosaic3.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_mosaic;
    }

    @Override
    protected void initViews() {
        // When the base class reports no picture, none of the listeners, the loader or the banner
        // are set up.
        if (isPictureMissing()) {
            return;
        }
        ((QMUITopBarLayout) findViewCached(R.id.top_bar)).setTitle("马赛克");
        ((QMUITopBarLayout) findViewCached(R.id.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PsMosaicActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findViewCached(R.id.top_bar)).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PsMosaicActivity.this.proceedWithAd();
            }
        });

        // Hands two callbacks to the base class: BitmapCallback receives the decoded picture, and
        // ErrorCallback is the failure path.
        loadPictureBitmap(new BitmapCallback(), new ErrorCallback());

        ((SeekBar) findViewCached(R.id.sb_size)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            @SuppressLint("SetTextI18n")

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TextView tv_size = (TextView) findViewCached(R.id.tv_size);
                tv_size.setText(String.valueOf(progress + 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The brush size reaches the MosaicView only when the drag ends, with the same +10
                // offset as the label.
                MosaicView mosaicView = (MosaicView) findViewCached(R.id.mosaic);
                SeekBar sb_size = (SeekBar) findViewCached(R.id.sb_size);
                mosaicView.setMosaicSize(sb_size.getProgress() + 10.0f);
            }
        });
        ((QMUIAlphaImageButton) findViewCached(R.id.ib_undo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ((MosaicView) findViewCached(R.id.mosaic)).undo();
            }
        });
        ((QMUIAlphaImageButton) findViewCached(R.id.ib_clear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ((MosaicView) findViewCached(R.id.mosaic)).clear();
            }
        });
        FrameLayout fl_top = (FrameLayout) findViewCached(R.id.fl_top);
        FrameLayout fl_bottom = (FrameLayout) findViewCached(R.id.fl_bottom);
        showBanner(fl_top, fl_bottom);
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        ((QMUITopBarLayout) findViewCached(R.id.top_bar)).post(new Runnable() {
            @Override
            public final void run() {
                saveMosaic();
            }
        });
    }

    /**
     * Looks up each view once and reuses it, with the id autoboxed as the map key. A null result
     * is stored too, but because get then returns null, the lookup is simply retried on the next
     * call.
     */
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
         * Starts the editor with the picture path in the "Picture" extra; a null context makes
         * this a no-op.
         */
        public final void start(Context context, String str) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PsMosaicActivity.class, new Pair[]{TuplesKt.to("Picture", str)});
            }
        }

        /**
         * Builds the same launch intent without starting it, for callers that start it themselves.
         */
        public final Intent createIntent(Context context, String str) {
            Intent intent = new Intent(context, PsMosaicActivity.class);
            intent.putExtra("Picture", str);
            return intent;
        }
    }

    /**
     * Kotlin Function1 adapter: super(1) declares its arity, and invoke casts the argument to
     * Bitmap and returns Unit as Kotlin function types expect.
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
            fitImageToLayout(it);
        }
    }

    /**
     * Zero-argument adapter for the load failure path, which shows an error tip anchored to the
     * top bar.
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
         * Reads the MosaicView's bitmap and writes it as a JPG into the app's temporary cache path
         * on the worker thread. It then switches back to the UI thread, where the dialog is
         * dismissed, PsSaveActivity is started with the saved path, and this screen finishes.
         */
        public final void saveInBackground() {
            Context context = PsMosaicActivity.this.context;
            MosaicView mosaic = (MosaicView) PsMosaicActivity.this.findViewCached(R.id.mosaic);
            Bitmap imageBitmap = mosaic.getImageBitmap();
            App instance = App.getInstance();
            String picture = BitmapUtils.saveJpgToDir(context, imageBitmap, instance.getCacheTempPath());
            PsMosaicActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    PsMosaicActivity.this.dismissLoadingDialog();
                    BaseActivity activity = PsMosaicActivity.this.activity;
                    PsSaveActivity.start(activity, picture);
                    PsMosaicActivity.this.finish();
                }
            });
        }
    }
}
