/*
 * The editor loads the picture named by the "Picture" extra, decoded through PsBaseActivity, into
 * an ImageView. While the three bars move, the ImageView only shows a colour-filter preview; the
 * bitmap itself stays unchanged. The confirm button goes through the ad step. Then onLayoutReady
 * draws the decoded bitmap through the same matrix on a worker thread, saves it as a JPG under the
 * cache temp path, and returns that path to the caller with RESULT_OK. Companion.createIntent
 * builds the intent that starts this screen.
 */
package com.calderex.beauty.camera.ui.second;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.calderex.beauty.camera.App;
import com.calderex.beauty.camera.R;
import com.calderex.beauty.camera.util.BitmapUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;

/** Tool 8 of the editor hub: the picture's brightness, contrast and saturation, handed back to the hub. */
public final class PsAdjustActivity extends PsBaseActivity {
    public static final Companion Companion = new Companion();
    private Bitmap bitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_adjust;
    }

    @Override
    protected void initViews() {
        // isPictureMissing has already shown its toast and called finish, so no views are wired
        // up.
        if (isPictureMissing()) {
            return;
        }
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        ImageView image = findViewById(R.id.image);
        topBar.setTitle("调节");
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(v -> finish());
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(v -> proceedWithAd());
        // The field is set only when decoding succeeds. onLayoutReady renders this screen-sized
        // bitmap, not the original file.
        loadPictureBitmap(it -> {
            bitmap = it;
            image.setImageBitmap(it);
            return Unit.INSTANCE;
        }, () -> {
            showErrorTip(topBar, "图片错误");
            return Unit.INSTANCE;
        });
        // All three bars share one listener. Each change rebuilds the whole matrix from every
        // bar's current progress, so the order in which the bars are moved doesn't matter.
        SeekBar.OnSeekBarChangeListener preview = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                image.setColorFilter(new ColorMatrixColorFilter(adjustment()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (int id : new int[]{R.id.sb_brightness, R.id.sb_contrast, R.id.sb_saturation}) {
            ((SeekBar) findViewById(id)).setOnSeekBarChangeListener(preview);
        }
        showBanner(findViewById(R.id.fl_first_container), findViewById(R.id.fl_second_container));
    }

    /** Each bar leaves the picture as it is at its middle (100 of 200). */
    private ColorMatrix adjustment() {
        // Progress 100 gives 0. Progress 150 adds 64 to each colour channel, and 0 subtracts 128.
        float brightness = (((SeekBar) findViewById(R.id.sb_brightness)).getProgress() - 100) * 1.28f;
        // Contrast is a scale factor: progress 100 gives 1.0 and 200 gives 2.0.
        float contrast = ((SeekBar) findViewById(R.id.sb_contrast)).getProgress() / 100f;
        // The offset keeps mid-grey 128 fixed under scaling, since 128 * c + 128 * (1 - c) = 128.
        // For example, contrast 1.5 gives an offset of -64 before brightness is added.
        float offset = 128 * (1 - contrast) + brightness;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(((SeekBar) findViewById(R.id.sb_saturation)).getProgress() / 100f);
        // postConcat applies this contrast-and-brightness matrix after the saturation one.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        showLoadingDefault();
        // The paint is built on the main thread, so the matrix reads the bars' progress there,
        // before the worker starts.
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(adjustment()));
        new Thread(() -> {
            // Drawing into a blank copy of the same size through the filtered paint bakes the
            // adjustment into the pixels.
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
            String picture = BitmapUtils.saveJpgToDir(context, result, App.getInstance().getCacheTempPath());
            // The dialog and the result have to go back on the main thread.
            runOnUiThread(() -> {
                dismissLoadingDialog();
                setResult(RESULT_OK, createResultIntent(picture));
                finish();
            });
        }).start();
    }

    public static final class Companion {
        private Companion() {
        }

        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsAdjustActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }
}
