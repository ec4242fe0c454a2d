/*
 * Covers the collage flow under Robolectric with native graphics: the template screen, which sizes
 * the media picker request from the chosen layout and forwards the picks to the collage screen,
 * and then the collage screen's piece and line tools. The second test starts the collage directly
 * through JigsawActivity.Companion.start and reads pixels from the drawn view and the saved file.
 * Its two-colour pictures make each rotation, mirror, flip and replacement show up as a colour
 * changing place. The class defines its own near and tap helpers instead of TestUi's.
 */
package com.calderex.beauty.camera;

import static com.calderex.beauty.camera.TestUi.await;
import static com.calderex.beauty.camera.TestUi.drag;
import static com.calderex.beauty.camera.TestUi.settle;
import static com.calderex.beauty.camera.TestUi.tipShown;
import static com.calderex.beauty.camera.TestUi.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calderex.beauty.camera.ui.second.JigsawActivity;
import com.calderex.beauty.camera.ui.second.JigsawModelActivity;
import com.calderex.beauty.camera.ui.second.PsSaveActivity;
import com.welrira.media.picker.activity.MediaPickerActivity;
import com.welrira.media.picker.model.MediaModel;
import com.welrira.media.picker.model.MediaPickerParameter;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Collage: choose a template, pick as many pictures as it has pieces, edit the pieces and the lines, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JigsawTest {

    @Test
    public void templateDecidesHowManyPicturesArePickedAndOpensTheCollage() throws Exception {
        JigsawModelActivity activity = Robolectric.setupActivity(JigsawModelActivity.class);
        settle();
        // Next pressed before any template: only the tip appears and no screen starts.
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(tipShown("请先选择模板"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        RecyclerView templates = activity.findViewById(R.id.recycler_jigsaw);
        // Position 10 is scrolled to first so its holder exists before the click.
        templates.scrollToPosition(10);
        settle();
        templates.findViewHolderForAdapterPosition(10).itemView.performClick();
        settle();
        PuzzleLayout chosen = ((com.calderex.beauty.camera.adapter.JigsawModelAdapter) templates.getAdapter()).getSelectedItem();
        assertTrue(chosen instanceof NumberSlantLayout);
        activity.findViewById(R.id.top_bar_right_text).performClick();

        // The picker request asks for exactly as many pictures as the layout has pieces, three
        // here, as both minimum and maximum.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaPickerActivity.class.getName(), request.intent.getComponent().getClassName());
        MediaPickerParameter parameter = request.intent.getParcelableExtra("MediaPickerOptions");
        assertEquals(3, parameter.getMin());
        assertEquals(3, parameter.getMax());

        ArrayList<MediaModel> picked = new ArrayList<>();
        for (int i = 0; i < 3; i++) picked.add(model("p" + i + ".jpg"));
        // The picker's answer is faked with request code 4096; the template screen forwards the
        // three picks to the collage screen and closes itself.
        shadowOf(activity).receiveResult(request.intent, 4096, new Intent().putParcelableArrayListExtra("MediaPickerData", picked));
        Intent collage = shadowOf(activity).getNextStartedActivity();
        assertEquals(JigsawActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(0, collage.getIntExtra("Type", -1)); // slant
        assertEquals(3, collage.getIntExtra("PieceSize", -1));
        // The theme id matches the chosen layout's, so the collage screen gets what it needs to
        // rebuild the same template.
        assertEquals(((NumberSlantLayout) chosen).getTheme(), collage.getIntExtra("ThemeId", -1));
        assertEquals(picked, collage.getParcelableArrayListExtra("MediaModel"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void piecesAreEditedAndTheCollageIsSaved() throws Exception {
        // Granted before the collage opens, so every later step runs with storage permission in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ArrayList<MediaModel> picked = new ArrayList<>();
        String picture = picture("both.jpg", Color.RED, Color.GREEN); // top red, bottom green
        picked.add(model(picture));
        picked.add(model(picture)); // the same twice: the pieces are filled in the order the pictures load
        Activity host = Robolectric.setupActivity(Activity.class);
        JigsawActivity.Companion.start(host, 1, 2, 0, picked); // two pieces side by side
        // The collage screen is built from the intent the start call asked the host to launch.
        JigsawActivity activity = Robolectric.buildActivity(JigsawActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View puzzle = activity.findViewById(R.id.puzzle_view);
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the pictures are laid in
        // Tap points are fractions of the laid-out view: w/4 is the middle of the left piece and
        // 3w/4 that of the right, both at half height.
        float w = puzzle.getWidth(), h = puzzle.getHeight();

        // Rotate with no piece selected only shows the tip.
        activity.findViewById(R.id.qtv_puzzle2).performClick();
        assertTrue(tipShown("请先选中要旋转的图片"));
        // Tapping the left piece's centre selects it for the next two tools.
        tap(puzzle, w / 4, h / 2);
        activity.findViewById(R.id.qtv_puzzle2).performClick(); // rotate: red to the right
        activity.findViewById(R.id.qtv_puzzle3).performClick(); // mirror: red back to the left

        // Selects the right piece for replacement.
        tap(puzzle, w * 3 / 4, h / 2);
        activity.findViewById(R.id.qtv_puzzle1).performClick(); // replace through the picker
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<MediaModel> replacement = new ArrayList<>();
        replacement.add(model(picture("new.jpg", Color.BLUE, Color.YELLOW)));
        shadowOf(activity).receiveResult(request.intent, 4096, new Intent().putParcelableArrayListExtra("MediaPickerData", replacement));
        // Checked on a fresh drawing of the view: the upper quarter of the right piece turns blue
        // once the new picture has loaded.
        BooleanSupplier replaced = () -> near(draw(puzzle).getPixel((int) (w * 3 / 4), (int) (h / 4)), Color.BLUE);
        await(replaced);
        activity.findViewById(R.id.qtv_puzzle4).performClick(); // flip: yellow on top

        activity.findViewById(R.id.qtv_puzzle5).performClick(); // border width
        View seekBar = activity.findViewById(R.id.degree_seek_bar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // Drags the slider 100 pixels left of its middle to change the border width.
        drag(seekBar, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f, seekBar.getWidth() / 2f - 100, seekBar.getHeight() / 2f);
        activity.findViewById(R.id.qtv_puzzle7).performClick(); // background colour
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_jigsaw).getVisibility());
        settle();
        View colors = activity.findViewById(R.id.color_picker);
        tap(colors, colors.getWidth() / 2f, colors.getHeight() / 2f); // the spectrum's middle: cyan

        activity.findViewById(R.id.top_bar_right_image).performClick();
        // Saving starts PsSaveActivity for a result after the click returns, so the test waits for
        // that request.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent save = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PsSaveActivity.class.getName(), save.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(save.getStringExtra("Picture"));
        int s = saved.getWidth(); // the view is smaller now that the tool panels show
        // Expected output: the left piece shows red at 1/8 and green at 3/8 of the width after
        // rotate and mirror, and the right piece yellow at 3/4 after the flip, all a quarter of
        // the width down.
        assertTrue(near(saved.getPixel(s / 8, s / 4), Color.RED));
        assertTrue(near(saved.getPixel(s * 3 / 8, s / 4), Color.GREEN));
        assertTrue(near(saved.getPixel(s * 3 / 4, s / 4), Color.YELLOW));
        // The corner and the line between the pieces show the cyan picked from the spectrum.
        assertTrue(near(saved.getPixel(3, 3), Color.CYAN));
        assertTrue(near(saved.getPixel(s / 2, s / 4), Color.CYAN));
    }

    private static MediaModel model(String path) {
        MediaModel model = new MediaModel();
        model.setPath(path);
        return model;
    }

    /** A tall picture: the top half one colour, the bottom half another. */
    private static String picture(String name, int top, int bottom) throws Exception {
        // 100 wide and 200 tall; erasing to the bottom colour and then painting rows 0 to 99
        // leaves the top half in the other colour.
        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(bottom);
        for (int y = 0; y < 100; y++) for (int x = 0; x < 100; x++) bitmap.setPixel(x, y, top);
        return writePicture(name, bitmap, 100);
    }

    private static Bitmap draw(View view) {
        // Renders the view at its current size into a new bitmap so the pixels it draws can be
        // read.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /**
     * Colours match when every channel differs by less than 40, e.g. rgb(220, 30, 30) is near red
     * with differences 35, 30 and 30.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
                && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    /**
     * A tap is sent as a drag whose start and end are the same point.
     */
    private static void tap(View view, float x, float y) {
        drag(view, x, y, x, y);
    }
}
