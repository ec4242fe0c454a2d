/*
 * Base of the picture editors. The picture to edit comes in the "Picture" extra (a file path);
 * loadPictureBitmap decodes it off the main thread, turned upright by its EXIF data and scaled to
 * fit the screen, and answers on the main thread. An editor that hands its result back to the
 * one that started it uses createResultIntent; one that ends with the save screen starts it through
 * the save launcher, and finishes when the save screen is done.
 */
package com.calderex.beauty.camera.ui.second;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.calderex.beauty.camera.ad.AdActivity;
import com.calderex.beauty.camera.util.BitmapUtils;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class PsBaseActivity extends AdActivity {
    public static final String PICTURE = "Picture";

    private ActivityResultLauncher<Intent> saveTurnLauncher;

    protected String getPicturePath() {
        return getIntent().getStringExtra(PICTURE);
    }

    /** True when the "Picture" extra names no file; the screen then says so and closes. */
    protected boolean isPictureMissing() {
        String path = getPicturePath();
        if (path != null && !path.isEmpty() && new File(path).isFile()) {
            return false;
        }
        showToast("图片不存在");
        finish();
        return true;
    }

    protected Context getHostContext() {
        return this;
    }

    protected void loadPictureBitmap(Function1<? super Bitmap, Unit> onSuccess, Function0<Unit> onError) {
        String path = getPicturePath();
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        int maxHeight = getResources().getDisplayMetrics().heightPixels;
        new Thread(() -> {
            Bitmap bitmap = decode(path, maxWidth, maxHeight);
            runOnUiThread(() -> {
                if (isFinishing()) return;
                if (bitmap == null) {
                    onError.invoke();
                } else {
                    onSuccess.invoke(bitmap);
                }
            });
        }).start();
    }

    static Bitmap decode(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int rotation = BitmapUtils.getExifRotation(path);
        int width = rotation % 180 == 0 ? options.outWidth : options.outHeight;
        int height = rotation % 180 == 0 ? options.outHeight : options.outWidth;
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= maxWidth || height / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || rotation == 0) return bitmap;
        return BitmapUtils.rotateBitmap(bitmap, rotation);
    }

    /** The result an editor hands back: the edited picture's path in "Picture". */
    protected Intent createResultIntent(String picturePath) {
        return new Intent().putExtra(PICTURE, picturePath);
    }

    /** Registers the launcher of the save screen; call it while the screen is created. */
    protected void registerSaveResult() {
        saveTurnLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                finish();
            }
        });
    }

    protected ActivityResultLauncher<Intent> getSaveTurnLauncher() {
        return saveTurnLauncher;
    }
}
