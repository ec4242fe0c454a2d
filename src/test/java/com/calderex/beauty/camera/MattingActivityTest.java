/*
 * Tests the matting screen, which takes its picture from the static StickerAssets.bitmap, lets the
 * user paint a region to keep and saves the result as a PNG. Each test starts from a 200×150
 * picture in one colour and paints a single horizontal stroke across the middle of the view. The
 * tests check the tip shown when nothing is painted, undo and redo enabling, back behaviour and
 * the saved pixels.
 */
package com.calderex.beauty.camera;

import static com.calderex.beauty.camera.TestUi.drag;
import static com.calderex.beauty.camera.TestUi.settle;
import static com.calderex.beauty.camera.TestUi.tipShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.calderex.beauty.camera.ui.second.MattingActivity;
import com.calderex.beauty.camera.util.StickerAssets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Matting: paint the part to keep over the picture, undo and redo, save it as a PNG on white. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MattingActivityTest {
    /**
     * A single non-white colour lets kept pixels be told apart from the white background in the
     * saved file.
     */
    private static final int ORIGINAL = Color.rgb(100, 150, 200);
    private MattingActivity activity;
    private View matting;

    @Before
    public void start() {
        Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(ORIGINAL);
        // The picture is set before setupActivity so the screen has it when it is created.
        StickerAssets.bitmap = picture; // as the Edit tab does after the picker
        activity = Robolectric.setupActivity(MattingActivity.class);
        matting = activity.findViewById(R.id.matting_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the painting mode is chosen after 500 ms
    }

    @Test
    public void paintedPartIsSavedOnWhiteAfterUndoAndRedo() throws Exception {
        // Saving with nothing painted must show the tip and leave the screen open.
        activity.findViewById(R.id.top_bar_right_image).performClick();
        settle();
        assertTrue(tipShown("请先绘制抠图区域"));
        assertFalse(activity.isFinishing());
        Dialog first = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.top_bar_right_image).performClick(); // a second tip within the second
        // After 1100 ms both the first tip and the one from the second click must be gone, so each
        // tip dismisses itself within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // One stroke enables undo only. Undo swaps the two enabled states, and redo turns undo
        // back on.
        strokeAcrossTheMiddle();
        View undo = activity.findViewById(R.id.qib_undo), redo = activity.findViewById(R.id.qib_redo);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        undo.performClick();
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertTrue(undo.isEnabled());

        activity.findViewById(R.id.top_bar_right_image).performClick();
        // Saving finishes asynchronously, so the loop alternates settling the looper with 10 ms
        // real sleeps, for at most 300 rounds, until the activity is finishing.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            settle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        // Exactly one PNG is expected in the app's image folder.
        File[] saved = new File(App.getInstance().getImgPath()).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        Bitmap cut = BitmapFactory.decodeFile(saved[0].getPath());
        // The centre (100,75) lies under the stroke and keeps the original colour. Points at rows
        // 10 and 140 in the same column lie outside it and must be white.
        assertEquals(ORIGINAL, cut.getPixel(100, 75));
        assertEquals(Color.WHITE, cut.getPixel(100, 10));
        assertEquals(Color.WHITE, cut.getPixel(100, 140));
    }

    @Test
    public void backFirstClearsThePaintingThenCloses() {
        strokeAcrossTheMiddle();
        // The first back press with a painting clears it instead of closing: undo turns off and
        // saving shows the tip again. Only the second back press finishes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(activity.findViewById(R.id.qib_undo).isEnabled());
        activity.findViewById(R.id.top_bar_right_image).performClick();
        settle();
        assertTrue(tipShown("请先绘制抠图区域"));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void strokeAcrossTheMiddle() {
        // The stroke runs edge to edge at half the view's height, in view coordinates.
        float y = matting.getHeight() / 2f;
        drag(matting, 0, y, matting.getWidth(), y);
    }
}
