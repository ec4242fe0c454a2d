/*
 * Lets the user crop a picture with a free or fixed aspect ratio, then opens the save screen with
 * the cropped JPEG. initViews wires the top bar, loads the picture, and fits the CropImageView to
 * the bitmap's aspect ratio once the frame is laid out. It also maps each radio button in rg_crop
 * to a ratio. The save button encodes the cropped bitmap on a worker thread, then on the UI thread
 * dismisses the loading dialog, starts PsSaveActivity with the file path and finishes. Views are
 * reached through getCachedView's lazy id map.
 */
package com.calderex.beauty.camera.ui.second;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.calderex.beauty.camera.App;
import com.calderex.beauty.camera.R;
import com.calderex.beauty.camera.util.BitmapUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.crop.CropImageView;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.internals.AnkoInternals;

public final class PsCropActivity extends PsBaseActivity {
    public static final Companion Companion = new Companion();
    /**
     * Maps a view id to its View for getCachedView; it is created on first use.
     */
    private HashMap viewCache;

    private final void saveCroppedPicture() {
        // The loading dialog is shown before the worker starts, so it covers the whole encode and
        // write.
        this.showLoadingDefault();
        // Kotlin's thread helper: start at once, non-daemon, no class loader or name, and priority
        // -1, which keeps the default; the bitmap is encoded off the UI thread.
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                CropImageView cropImage = (CropImageView) getCachedView(R.id.crop_image);
                // The view's current crop is written as a JPEG into the app's temp cache
                // directory, and the file path is returned.
                final String picture = BitmapUtils.saveJpgToDir(context, cropImage.getCroppedImage(), App.getInstance().getCacheTempPath());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // This screen chains forward to the save screen instead of returning a
                        // result, and finishing removes the crop screen from the back stack.
                        PsSaveActivity.start(activity, picture);
                        finish();
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }

    // Fits the crop view inside fl_picture while keeping the bitmap's aspect ratio.
    private final void fitCropToBitmap(final Bitmap bitmap) {
        ((FrameLayout) this.getCachedView(R.id.fl_picture)).post(new Runnable() {
            // Posting defers the body to the UI thread's queue, so the frame's width and height
            // are read later rather than when the bitmap arrives.
            @Override
            public void run() {
                CropImageView cropImage = (CropImageView) getCachedView(R.id.crop_image);
                ViewGroup.LayoutParams layoutParams = cropImage.getLayoutParams();
                // Example: a 4000x3000 bitmap has ratio 1.333; in a 1080x1200 frame (ratio 0.9) it
                // is wider, so the view is 1080 by (int)(1080/1.333)=810. A 3000x4000 bitmap
                // (0.75) is narrower and gets (int)(0.75*1200)=900 by 1200.
                float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
                FrameLayout frame = (FrameLayout) getCachedView(R.id.fl_picture);
                if (ratio > (float) frame.getWidth() / frame.getHeight()) {
                    layoutParams.width = frame.getWidth();
                    layoutParams.height = (int) (frame.getWidth() / ratio);
                } else {
                    layoutParams.width = (int) (ratio * frame.getHeight());
                    layoutParams.height = frame.getHeight();
                }
                cropImage.setLayoutParams(layoutParams);
                ((CropImageView) getCachedView(R.id.crop_image)).setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_crop;
    }

    @Override
    protected void initViews() {
        // Without a picture, no buttons, listeners, loading or banner are set up.
        if (this.isPictureMissing()) {
            return;
        }

        ((QMUITopBarLayout) this.getCachedView(R.id.top_bar_layout)).setTitle("剪裁");
        ((QMUITopBarLayout) this.getCachedView(R.id.top_bar_layout)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Back leaves without writing any file.
                PsCropActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) this.getCachedView(R.id.top_bar_layout))
                .addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PsCropActivity.this.saveCroppedPicture();
            }
        });
        // The success callback sizes the crop view to the bitmap; the failure callback shows an
        // error tip under the top bar.
        this.loadPictureBitmap(new Function1<Bitmap, Unit>() {
            @Override
            public Unit invoke(Bitmap it) {
                fitCropToBitmap(it);
                return Unit.INSTANCE;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                showErrorTip(getCachedView(R.id.top_bar_layout), "图片错误");
                return Unit.INSTANCE;
            }
        });
        ((RadioGroup) this.getCachedView(R.id.rg_crop)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each ratio button turns on fixed ratio and sets width:height. rb_crop1 frees the
                // crop window, rb_crop2's 10:10 is a square, and an id outside the six leaves the
                // view unchanged.
                switch (checkedId) {
                    case R.id.rb_crop1:
                        ((CropImageView) PsCropActivity.this.getCachedView(R.id.crop_image)).setFixedAspectRatio(false);
                        return;
                    case R.id.rb_crop2:
                        ((CropImageView) PsCropActivity.this.getCachedView(R.id.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.getCachedView(R.id.crop_image)).setAspectRatio(10, 10);
                        return;
                    case R.id.rb_crop3:
                        ((CropImageView) PsCropActivity.this.getCachedView(R.id.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.getCachedView(R.id.crop_image)).setAspectRatio(4, 3);
                        return;
                    case R.id.rb_crop4:
                        ((CropImageView) PsCropActivity.this.getCachedView(R.id.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.getCachedView(R.id.crop_image)).setAspectRatio(4, 5);
                        return;
                    case R.id.rb_crop5:
                        ((CropImageView) PsCropActivity.this.getCachedView(R.id.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.getCachedView(R.id.crop_image)).setAspectRatio(3, 2);
                        return;
                    case R.id.rb_crop6:
                        ((CropImageView) PsCropActivity.this.getCachedView(R.id.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.getCachedView(R.id.crop_image)).setAspectRatio(2, 1);
                        return;
                    default:
                }
            }
        });
        // The banner goes into the two picture-show frames, and only when a picture exists.
        this.showBanner((FrameLayout) this.getCachedView(R.id.fl_picture_show),
                (FrameLayout) this.getCachedView(R.id.fl_picture_show_frame));
    }

    /**
     * Finds each view once and reuses it, with ids boxed to Integer keys.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A stored null counts as a miss, so an unresolved id is searched for again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Its constructor is private, so the static Companion field is the only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, String picture) {
            // A null context makes start do nothing instead of failing.
            if (context != null) {
                // Anko's helper builds the intent for the class and puts each pair in as an extra,
                // here "Picture" mapped to the path.
                AnkoInternals.internalStartActivity(context, PsCropActivity.class, new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }

        /**
         * Uses the same "Picture" key as start, for callers that launch the intent themselves, for
         * example for a result.
         */
        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsCropActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }
}
