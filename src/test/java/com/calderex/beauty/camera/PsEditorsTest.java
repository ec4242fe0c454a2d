/*
 * Tests the single-picture editors: rotate, blur, crop, mosaic and preview. Each test writes a
 * small generated picture, starts the editor on its path with TestUi.start and waits for the image
 * to load. It then works the controls and reads back the file whose path comes in the result or is
 * passed on to PsSaveActivity. The pictures are built from a colour function, so the expected
 * colour at each checked point is known. A last test checks that every editor closes, with a
 * toast, when its path does not exist.
 */
package com.calderex.beauty.camera;

import static com.calderex.beauty.camera.TestUi.await;
import static com.calderex.beauty.camera.TestUi.start;
import static com.calderex.beauty.camera.TestUi.writePicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calderex.beauty.camera.ui.second.PreviewImgActivity;
import com.calderex.beauty.camera.ui.second.PsBlurActivity;
import com.calderex.beauty.camera.ui.second.PsCropActivity;
import com.calderex.beauty.camera.ui.second.PsMosaicActivity;
import com.calderex.beauty.camera.ui.second.PsRotateActivity;
import com.calderex.beauty.camera.ui.second.PsSaveActivity;
import com.github.chrisbanes.photoview.PhotoView;
import com.zero.magicshow.crop.CropImageView;
import com.zero.magicshow.widget.BlurView;
import com.zero.magicshow.widget.MosaicView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.IntBinaryOperator;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PsEditorsTest {

    @Test
    public void rotateFlipResetThenReturnTheRotatedPicture() throws Exception {
        // A 40×20 picture whose left half is red and right half blue.
        PsRotateActivity activity = start(PsRotateActivity.class, picture("r.png", 40, 20, (x, y) -> x < 20 ? Color.RED : Color.BLUE));
        PhotoView photo = activity.findViewById(R.id.photo_view);
        await(() -> photo.getDrawable() != null);
        // The horizontal flip must turn (5,10) blue, and reset must turn it back to red.
        activity.findViewById(R.id.ib_flip_horizontal).performClick();
        assertEquals(Color.BLUE, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 10));
        activity.findViewById(R.id.ib_reset).performClick();
        assertEquals(Color.RED, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 10));
        // One rotation must turn 40×20 into 20×40, with the red half ending at the bottom (10,35)
        // and the blue half at the top (10,5).
        activity.findViewById(R.id.ib_rotate).performClick();
        activity.findViewById(R.id.top_bar_right_image).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap result = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("Picture"));
        assertEquals(20, result.getWidth());
        assertEquals(40, result.getHeight());
        assertTrue(Color.red(result.getPixel(10, 35)) > 200 && Color.blue(result.getPixel(10, 5)) > 200); // left half turned to the bottom
    }

    @Test
    public void blurLevelBlursTheReturnedPicture() throws Exception {
        // A black left half and a white right half, with the edge at x=100.
        PsBlurActivity activity = start(PsBlurActivity.class, picture("b.png", 200, 100, (x, y) -> x < 100 ? Color.BLACK : Color.WHITE));
        BlurView blur = activity.findViewById(R.id.blur);
        await(() -> blur.getImageBitmap() != null);
        SeekBar level = activity.findViewById(R.id.sb_size);
        level.setProgress(100);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly to
        // apply the level.
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        activity.findViewById(R.id.top_bar_right_image).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap result = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("Picture"));
        assertEquals(200, result.getWidth());
        // x=97 lies three pixels left of the edge and is black (0) before blurring; a red value
        // between 30 and 225 shows that white has spread across.
        int nearEdge = Color.red(result.getPixel(97, 50));
        assertTrue("grey near the edge: " + nearEdge, nearEdge > 30 && nearEdge < 225);
    }

    @Test
    public void cropAtOneToOneGoesOnToTheSaveScreenWithASquare() throws Exception {
        // A 200×100 picture; choosing 1:1 with rb_crop2 must give a 100×100 result, as tall as the
        // picture.
        PsCropActivity activity = start(PsCropActivity.class, picture("c.png", 200, 100, (x, y) -> Color.GREEN));
        CropImageView crop = activity.findViewById(R.id.crop_image);
        // The test waits until the crop view has been given a width.
        await(() -> crop.getLayoutParams().width > 0);
        activity.findViewById(R.id.rb_crop2).performClick();
        activity.findViewById(R.id.top_bar_right_image).performClick();
        await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PsSaveActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("Picture"));
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
    }

    @Test
    public void mosaicPaintsUniformCellsUndoAndClearRestoreThenSave() throws Exception {
        // a 1-pixel checkerboard: every mosaic cell averages to grey
        PsMosaicActivity activity = start(PsMosaicActivity.class, picture("m.png", 200, 200, (x, y) -> (x + y) % 2 == 0 ? Color.BLACK : Color.WHITE));
        MosaicView mosaic = activity.findViewById(R.id.mosaic);
        // The test waits for the bitmap and for the view's width to match its layout width, so the
        // drag helper's view coordinates fall on the intended picture pixels.
        await(() -> mosaic.getImageBitmap() != null && mosaic.getWidth() == mosaic.getLayoutParams().width);
        SeekBar size = activity.findViewById(R.id.sb_size);
        // Progress 30 must be shown as size "40" once stop-tracking is delivered.
        size.setProgress(30);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals("40", ((TextView) activity.findViewById(R.id.tv_size)).getText().toString());
        // The pixel before any edit, used to check that undo and clear restore it exactly.
        int before = mosaic.getImageBitmap().getPixel(100, 100);

        // One stroke marks the view as edited, and undo of that single stroke clears the mark and
        // restores the pixel.
        drag(mosaic);
        assertTrue(mosaic.isEdited());
        activity.findViewById(R.id.ib_undo).performClick();
        assertFalse(mosaic.isEdited());
        assertEquals(before, mosaic.getImageBitmap().getPixel(100, 100));
        drag(mosaic);
        activity.findViewById(R.id.ib_clear).performClick();
        assertFalse(mosaic.isEdited());
        assertEquals(before, mosaic.getImageBitmap().getPixel(100, 100));

        drag(mosaic);
        activity.findViewById(R.id.top_bar_right_image).performClick();
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PsSaveActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("Picture"));
        // Samples x from 100 to 150 every 5 pixels and y from 95 to 105 along the stroke. Each
        // mosaic cell averages the 1-pixel checkerboard, so red must be within 12 of 127.
        for (int x = 100; x <= 150; x += 5) {
            for (int y = 95; y <= 105; y++) {
                assertTrue("grey cell at " + x + "," + y, Math.abs(Color.red(saved.getPixel(x, y)) - 127) < 12);
            }
        }
        // An untouched checkerboard pixel is 0 or 255, so it differs from 127 by more than 60.
        assertTrue(Math.abs(Color.red(saved.getPixel(10, 10)) - 127) > 60); // away from the path
    }

    @Test
    public void previewShowsThePictureAndSharesItThroughAChooser() throws Exception {
        String cached = picture("p.jpg", 30, 30, (x, y) -> Color.YELLOW);
        File saved = new File(App.getInstance().getImgPath(), "saved.jpg"); // where the save screen stores
        // Copying the cached file lets preview be tested from both a cache path and a path in the
        // image folder.
        Files.copy(new File(cached).toPath(), saved.toPath());
        for (String path : Arrays.asList(cached, saved.getPath())) {
            PreviewImgActivity activity = start(PreviewImgActivity.class, path);
            await(() -> ((PhotoView) activity.findViewById(R.id.photo_view)).getDrawable() != null);
            activity.findViewById(R.id.top_bar_right_text).performClick();

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
            }
        }
    }

    @Test
    public void missingPictureClosesEachEditor() {
        for (Class<? extends Activity> editor : Arrays.asList(PsRotateActivity.class, PsBlurActivity.class,
                PsCropActivity.class, PsMosaicActivity.class, PreviewImgActivity.class)) {
            // Each editor must already be finishing when start returns for a missing path; only
            // the last toast is checked, and it must carry the missing-picture text.
            assertTrue(editor.getSimpleName(), start(editor, "/nowhere/missing.jpg").isFinishing());
        }
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the bitmap pixel by pixel from colorAt(x, y), then hands it to writePicture, which
     * returns the path the editors are started with.
     */
    private static String picture(String name, int width, int height, IntBinaryOperator colorAt) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) bitmap.setPixel(x, y, colorAt.applyAsInt(x, y));
        }
        return writePicture(name, bitmap, 90);
    }

    /** A stroke from the view's centre to three quarters of its width: (100,100) to (150,100) in the picture. */
    private static void drag(View view) {
        // All three events share down time 0 and have event times 0, 10 and 20 ms, so the view
        // receives them as a single gesture.
        float w = view.getWidth(), h = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2, h / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, w * 3 / 4, h / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, w * 3 / 4, h / 2, 0));
    }
}
