/*
 * Tests the photo editing hub PsActivity and the brightness tool. The hub starts on a picture in
 * one colour, and each tool result comes back through receiveResult as a new file that becomes a
 * history step. Back and forward move through that history, and the colour at pixel (1,1) of the
 * shown bitmap tells which step is on screen. Compare shows the original while pressed, and save
 * hands the current step to PsSaveActivity.
 */
package com.calderex.beauty.camera;

import static com.calderex.beauty.camera.TestUi.await;
import static com.calderex.beauty.camera.TestUi.start;
import static com.calderex.beauty.camera.TestUi.writePicture;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.calderex.beauty.camera.ui.second.PsActivity;
import com.calderex.beauty.camera.util.BitmapUtils;
import com.calderex.beauty.camera.ui.second.PsAdjustActivity;
import com.calderex.beauty.camera.ui.second.PsRotateActivity;
import com.calderex.beauty.camera.ui.second.PsSaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PsActivityTest {

    @Test
    public void toolResultsMakeAHistoryToStepThroughCompareAndSave() throws Exception {
        String first = picture("hub1.png", Color.RED);
        PsActivity activity = start(PsActivity.class, first);
        ImageView shown = activity.findViewById(R.id.image_update);
        ImageView original = activity.findViewById(R.id.image_original);
        // In this screen, back is the view with id qib_redo and forward is the one with qib_undo.
        View back = activity.findViewById(R.id.qib_redo);
        View forward = activity.findViewById(R.id.qib_undo);
        // The picture loads asynchronously, so await polls until red is shown.
        await(() -> colorOf(shown) == Color.RED);
        assertFalse(back.isEnabled());
        assertFalse(forward.isEnabled());
        assertTrue(back.getAlpha() < 1f); // looks disabled
        // The tool bar must list eleven tools.
        assertEquals(11, ((RecyclerView) activity.findViewById(R.id.recycler_ps)).getAdapter().getItemCount());
        assertTrue(darkPixels(activity.findViewById(R.id.qmui_topbar_item_left_back)) > 0); // back arrow shows on the white bar

        // edit makes the rotate tool return a blue picture, which becomes a second step: back
        // turns on at full alpha and forward stays off.
        edit(activity, first, Color.BLUE);
        await(() -> colorOf(shown) == Color.BLUE);
        assertTrue(back.isEnabled());
        assertEquals(1f, back.getAlpha(), 0f);
        assertFalse(forward.isEnabled());
        back.performClick();
        await(() -> colorOf(shown) == Color.RED);
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());
        forward.performClick();
        await(() -> colorOf(shown) == Color.BLUE);
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());

        // a new edit after stepping back cuts the blue step: back from green lands on red
        back.performClick();
        await(() -> colorOf(shown) == Color.RED);
        // An edit made while on the red step drops the blue step, so the history becomes red then
        // green. Forward is off, back from green lands on red, and back is then off.
        edit(activity, first, Color.GREEN);
        await(() -> colorOf(shown) == Color.GREEN);
        assertFalse(forward.isEnabled());
        back.performClick();
        await(() -> colorOf(shown) == Color.RED);
        assertFalse(back.isEnabled());
        forward.performClick();
        await(() -> colorOf(shown) == Color.GREEN);

        View compare = activity.findViewById(R.id.qib_compare);
        // While compare is pressed, the original view shows the first (red) picture and the edited
        // view is hidden; releasing it restores both.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(View.GONE, shown.getVisibility());
        assertEquals(Color.RED, colorOf(original));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, original.getVisibility());
        assertEquals(View.VISIBLE, shown.getVisibility());

        activity.findViewById(R.id.top_bar_right_image).performClick();
        // Save starts PsSaveActivity for a result, and the file it receives must be the current
        // green step.
        Intent save = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PsSaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(save.getStringExtra("Picture")).getPixel(1, 1));
    }

    @Test
    public void adjustBrightnessUpReturnsABrighterPicture() throws Exception {
        PsAdjustActivity activity = start(PsAdjustActivity.class, picture("adjust.png", Color.rgb(100, 100, 100)));
        await(() -> ((ImageView) activity.findViewById(R.id.image)).getDrawable() != null);
        ((SeekBar) activity.findViewById(R.id.sb_brightness)).setProgress(150);
        activity.findViewById(R.id.top_bar_right_image).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result file is found through the "Picture" extra of the result intent.
        int pixel = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("Picture")).getPixel(1, 1);
        assertEquals(164, Color.green(pixel), 3);
    }

    /** Opens the rotate tool from the tool bar with the current picture and hands back one of the given colour. */
    private static void edit(PsActivity activity, String current, int color) throws Exception {
        RecyclerView tools = activity.findViewById(R.id.recycler_ps);
        // Adapter position 1 is the rotate tool, and the intent it starts must carry the path of
        // the picture currently shown.
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent rotate = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PsRotateActivity.class.getName(), rotate.getComponent().getClassName());
        assertEquals(current, rotate.getStringExtra("Picture"));
        // Naming the file by the colour's hex gives one file per colour; for example, Color.BLUE
        // gives "hubff0000ff.png".
        String edited = picture("hub" + Integer.toHexString(color) + ".png", color);
        shadowOf(activity).receiveResult(rotate, Activity.RESULT_OK, new Intent().putExtra("Picture", edited));
    }

    /**
     * Counts pixels that are mostly opaque (alpha over 128) and dark (r+g+b under 200). A black
     * pixel counts, while a grey of 100 (sum 300) does not.
     */
    private static int darkPixels(View view) {
        Bitmap drawn = BitmapUtils.captureView(view);
        int dark = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                int pixel = drawn.getPixel(x, y);
                if (Color.alpha(pixel) > 128 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 200) dark++;
            }
        }
        return dark;
    }

    private static int colorOf(ImageView view) {
        // Returns 0 when no bitmap is shown; 0 matches none of the opaque colours the tests wait
        // for.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1) : 0;
    }

    private static String picture(String name, int color) throws Exception {
        return writePicture(name, 40, 30, color, 100);
    }
}
