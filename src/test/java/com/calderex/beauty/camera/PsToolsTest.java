/*
 * Drives each single-edit screen under Robolectric with native graphics, starting from a 200×150
 * JPEG of one flat colour that is written before every test. Each test waits for the screen to
 * load, makes its edit through real clicks or touch events, taps the top-bar confirm button and
 * decodes the output. The filter, graffiti, text and sticker screens open the save screen with the
 * picture path in the "Picture" extra, which savedPicture reads, while the light and vignette
 * screens return the path as an activity result. The last test checks that confirming with no edit
 * finishes cancelled and starts nothing.
 */
package com.calderex.beauty.camera;

import static com.calderex.beauty.camera.TestUi.await;
import static com.calderex.beauty.camera.TestUi.drag;
import static com.calderex.beauty.camera.TestUi.near;
import static com.calderex.beauty.camera.TestUi.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calderex.beauty.camera.ui.second.PsFilterActivity;
import com.calderex.beauty.camera.ui.second.PsGraffitiActivity;
import com.calderex.beauty.camera.ui.second.PsLightActivity;
import com.calderex.beauty.camera.ui.second.PsSaveActivity;
import com.calderex.beauty.camera.ui.second.PsStickerActivity;
import com.calderex.beauty.camera.ui.second.PsTxtActivity;
import com.calderex.beauty.camera.ui.second.PsVignetteActivity;
import com.zero.magicshow.common.utils.FilterConstants;
import com.zero.magicshow.core.widget.MagicImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The one-edit tools: each starts with a picture, does its edit and hands the picture on or back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PsToolsTest {
    /**
     * A mid-tone colour with three different channels, so greying, tinting or darkening each shows
     * up as a change in a separate channel.
     */
    private static final int ORIGINAL = Color.rgb(100, 150, 200);
    private String picture;

    @Before
    public void writePicture() throws Exception {
        // Quality 100 keeps JPEG loss small, so untouched pixels stay within near's tolerance of
        // 24 per channel.
        picture = TestUi.writePicture("picture.jpg", 200, 150, ORIGINAL, 100);
    }

    @Test
    public void filterAppliesFreeAndAdStepFiltersAndSavesThePicture() {
        PsFilterActivity activity = start(PsFilterActivity.LAUNCHER.createIntent(RuntimeEnvironment.getApplication(), picture));
        MagicImageView image = activity.findViewById(R.id.magic_image);
        // The image view only gets a drawable once the screen has loaded the picture, and clicks
        // before that would act on nothing.
        await(() -> image.getDrawable() != null);
        RecyclerView filters = activity.findViewById(R.id.recycler_filter);
        // clickItem settles the looper before and after, so the holder for position 4 exists and
        // the work the click posts has run.
        clickItem(filters, 4); // past the first four: through the ad step, which with no ad applies it
        assertSame(FilterConstants.FILTER_TYPES[4], image.getFilterType());
        clickItem(filters, 2); // black and white, free
        assertSame(FilterConstants.FILTER_TYPES[2], image.getFilterType());

        activity.findViewById(R.id.top_bar_right_image).performClick();
        // await alternates main-looper idling with real sleeps, so the worker that writes the
        // edited picture can finish before the next screen's intent is read.
        await(activity::isFinishing);
        int c = savedPicture(activity).getPixel(100, 75);
        // Black and white means equal channels; a tolerance of 8 allows for JPEG rounding, and the
        // pixel's hex value is the failure message.
        assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - Color.blue(c)) < 8 && Math.abs(Color.red(c) - Color.green(c)) < 8);
    }

    @Test
    public void lightOverlayWithOpacityIsReturned() {
        PsLightActivity activity = start(PsLightActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), picture));
        await(() -> ((ImageView) activity.findViewById(R.id.image)).getDrawable() != null);
        clickItem(activity.findViewById(R.id.recycler_light), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.special_effects).getVisibility());
        dragTo(activity.findViewById(R.id.sb_light), 1f); // 100%: the overlay at its faintest

        activity.findViewById(R.id.top_bar_right_image).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The light screen hands its result back in the "Picture" extra of the result intent
        // instead of opening the save screen; (100, 75) is the centre of the 200×150 picture.
        int c = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("Picture")).getPixel(100, 75);
        // the reddish overlay shows, but faintly (alpha 55 of 255)
        assertTrue(Integer.toHexString(c), Color.red(c) > Color.red(ORIGINAL) + 20 && Color.red(c) < 180);
    }

    @Test
    public void biggerVignetteDarkensTheCorners() {
        PsVignetteActivity activity = start(PsVignetteActivity.companion.createIntent(RuntimeEnvironment.getApplication(), picture));
        // The vignette view becoming visible marks the moment the screen has finished loading.
        await(() -> activity.findViewById(R.id.iv_vignette).getVisibility() == View.VISIBLE);
        // Drags the size bar's thumb from the middle of the track to its right end.
        dragTo(activity.findViewById(R.id.sb_size), 1f);

        activity.findViewById(R.id.top_bar_right_image).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap result = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("Picture"));
        // Corner pixel (2, 2) must keep less than a third of the original blue: 200 / 3 is 66 in
        // integer division, so its blue must be 65 or less. The centre pixel must stay near the
        // original.
        assertTrue(Color.blue(result.getPixel(2, 2)) < Color.blue(ORIGINAL) / 3);
        assertTrue(near(result.getPixel(100, 75), ORIGINAL));
    }

    @Test
    public void graffitiStrokeIsSavedAndUndoRemovesTheLastOne() {
        PsGraffitiActivity activity = start(PsGraffitiActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), picture));
        View graffiti = activity.findViewById(R.id.graffiti);
        // A nonzero width is needed as well as visibility, because the stroke coordinates below
        // are derived from the laid-out size.
        await(() -> graffiti.getVisibility() == View.VISIBLE && graffiti.getWidth() > 0);
        float w = graffiti.getWidth(), h = graffiti.getHeight();
        // Two horizontal strokes, 10 px in from each side, at a quarter and at three quarters of
        // the view's height.
        drag(graffiti, 10, h / 4, w - 10, h / 4);
        drag(graffiti, 10, h * 3 / 4, w - 10, h * 3 / 4);
        activity.findViewById(R.id.ib_graffiti).performClick(); // undo: the second stroke goes

        activity.findViewById(R.id.top_bar_right_image).performClick();
        await(activity::isFinishing);
        Bitmap saved = savedPicture(activity);
        // y 37 and y 112 are a quarter and three quarters of the picture's 150-pixel height (37.5
        // and 112.5). The kept stroke shows there in cyan, while the undone one leaves the
        // original colour.
        assertTrue(near(saved.getPixel(100, 37), Color.rgb(0, 255, 255)));
        assertTrue(near(saved.getPixel(100, 112), ORIGINAL));
    }

    @Test
    public void textStickerIsAddedThroughTheDialogAndSaved() {
        PsTxtActivity activity = start(PsTxtActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), picture));
        await(() -> activity.findViewById(R.id.sticker).getWidth() > 0);
        activity.findViewById(R.id.btn_add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button1 is the dialog's positive button; with the field still empty it only raises the
        // toast, and the dialog stays usable for the second try.
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("WWW");
        dialog.findViewById(android.R.id.button1).performClick();
        // Once the field holds text, the same button closes the dialog.
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.top_bar_right_image).performClick();
        await(activity::isFinishing);
        Bitmap saved = savedPicture(activity);
        // Counts each pixel that differs from the original by at least 24 in some channel; more
        // than 20 such pixels shows the text was drawn into the saved picture.
        int changed = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) if (!near(saved.getPixel(x, y), ORIGINAL)) changed++;
        }
        assertTrue(changed > 20);
    }

    @Test
    public void stickerFromThePanelIsAddedMovedAndSaved() {
        PsStickerActivity activity = start(PsStickerActivity.companion.createIntent(RuntimeEnvironment.getApplication(), picture));
        View sticker = activity.findViewById(R.id.sticker);
        await(() -> sticker.getWidth() > 0);
        // The first sticker type opens the sticker panel, and the first sticker in it is then
        // added.
        clickItem(activity.findViewById(R.id.recycler_sticker_type), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_sticker).getVisibility());
        clickItem(activity.findViewById(R.id.recycler_sticker), 0);
        float cx = sticker.getWidth() / 2f, cy = sticker.getHeight() / 2f;
        // Moving left by 5/16 of the width takes the sticker's centre to 3/16 of it. On the
        // 200-pixel picture that is 37.5, matching the checked pixel x 38, while the vacated
        // centre (100, 75) must be back to the original.
        drag(sticker, cx, cy, cx - sticker.getWidth() * 5 / 16f, cy); // from the middle to the left

        activity.findViewById(R.id.top_bar_right_image).performClick();
        await(activity::isFinishing);
        Bitmap saved = savedPicture(activity);
        assertFalse(near(saved.getPixel(38, 75), ORIGINAL));
        assertTrue(near(saved.getPixel(100, 75), ORIGINAL));
    }

    @Test
    public void toolsWithNothingDoneCloseWithoutSaving() {
        // Each of these five screens is confirmed straight after setup, with no edit made.
        Intent[] intents = {PsFilterActivity.LAUNCHER.createIntent(RuntimeEnvironment.getApplication(), picture),
                PsLightActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), picture),
                PsGraffitiActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), picture),
                PsTxtActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), picture),
                PsStickerActivity.companion.createIntent(RuntimeEnvironment.getApplication(), picture)};
        for (Intent intent : intents) {
            Activity activity = start(intent);
            activity.findViewById(R.id.top_bar_right_image).performClick();
            // Only settle is needed here: no worker output is awaited, just 100 ms of main-looper
            // time for posted work.
            settle();
            // The class name is the failure message, so it shows which screen did not finish.
            assertTrue(intent.getComponent().getClassName(), activity.isFinishing());
            // No started activity means the save screen was not opened.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent) {
        Class<T> type;
        try {
            type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The picture handed to the save screen. */
    private static Bitmap savedPicture(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call reads the
        // next started activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PsSaveActivity.class.getName(), next.getComponent().getClassName());
        return BitmapFactory.decodeFile(next.getStringExtra("Picture"));
    }

    private static void clickItem(RecyclerView list, int position) {
        settle();
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // which is why the list is settled first.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** Drags a seek bar's thumb to the given fraction of its track. */
    private static void dragTo(View seekBar, float fraction) {
        // The drag starts at the middle of the track, at half its height; with a 400-px bar and
        // fraction 1 it runs from x 200 to x 400.
        float y = seekBar.getHeight() / 2f;
        drag(seekBar, seekBar.getWidth() / 2f, y, seekBar.getWidth() * fraction, y);
    }
}
