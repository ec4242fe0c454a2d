/*
 * Drives the border, shape-mask and square-canvas editors under Robolectric with native graphics,
 * each started on a generated single-colour picture. A test taps a tool in an editor's list
 * through request, which records the started intent in lastRequest. openTool builds the screen
 * that intent asks for from a parcelled copy of it, and returnTo hands that screen's result back
 * against lastRequest, so request or openTool has to come before returnTo. save presses the
 * editor's save button and decodes the file passed to the save screen, so pixel checks can show
 * what the tools did to the output.
 */
package com.calderex.beauty.camera;

import static com.calderex.beauty.camera.TestUi.await;
import static com.calderex.beauty.camera.TestUi.drag;
import static com.calderex.beauty.camera.TestUi.near;
import static com.calderex.beauty.camera.TestUi.settle;
import static com.calderex.beauty.camera.TestUi.start;
import static com.calderex.beauty.camera.TestUi.tap;
import static com.calderex.beauty.camera.TestUi.tipShown;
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
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.calderex.beauty.camera.model.ParamsModel;
import com.calderex.beauty.camera.ui.second.FrameActivity;
import com.calderex.beauty.camera.ui.second.FramePhotoActivity;
import com.calderex.beauty.camera.ui.second.MaskActivity;
import com.calderex.beauty.camera.ui.second.MaskShapeActivity;
import com.calderex.beauty.camera.ui.second.PsBlurActivity;
import com.calderex.beauty.camera.ui.second.PsFilterActivity;
import com.calderex.beauty.camera.ui.second.PsSaveActivity;
import com.calderex.beauty.camera.ui.second.PsStickerActivity;
import com.calderex.beauty.camera.ui.second.PsTxtActivity;
import com.calderex.beauty.camera.ui.second.SpaceActivity;
import com.calderex.beauty.camera.ui.second.SpaceCanvasActivity;
import com.calderex.beauty.camera.ui.second.SpaceRatioActivity;
import com.welrira.media.picker.model.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The border, shape-mask and square-canvas editors with their pickers, each started with a real picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameMaskSpaceTest {
    /**
     * Single colour of the main test picture, looked for at the centre of saved outputs to show
     * the picture itself came through each tool.
     */
    private static final int ORIGINAL = Color.rgb(100, 150, 200);

    @Test
    public void frameFromThePickerIsSavedWithThePictureAndHistoryStepsBackAndForth() throws Exception {
        // The editor loads the path handed to TestUi.start; waiting for image_update's drawable
        // makes sure loading finished before the tool list is used.
        FrameActivity frame = start(FrameActivity.class, picture("a.jpg", ORIGINAL));
        ImageView update = frame.findViewById(R.id.image_update);
        await(() -> update.getDrawable() != null);

        // Position 0 of the border editor's list is FramePhotoActivity, as the last test in this
        // class checks.
        Activity picker = openTool(frame, R.id.recycler_frame, 0);
        await(() -> ((ImageView) picker.findViewById(R.id.iv_picture)).getDrawable() != null);
        // The first frame in the picker, whose resource is expected below as R.raw.xkda01.
        clickItem(picker.findViewById(R.id.recycler_frame_photo), 0);
        ((SeekBar) picker.findViewById(R.id.sb_position)).setProgress(40); // margin: a tenth of the height per side
        // The expected margin is the picture box height scaled by 60/600, so a 600-pixel box gives
        // 60; it is read before confirming so the result can be compared with it.
        int margin = (int) (picker.findViewById(R.id.fl_picture).getHeight() / 600f * 60);
        picker.findViewById(R.id.top_bar_right_image).performClick();
        ParamsModel model = returnTo(frame, picker, 1);
        assertEquals(0, model.getFramePosition());
        assertEquals(R.raw.xkda01, model.getFrame());
        assertEquals(margin, model.getPaddingV());
        // The horizontal padding scales the vertical one by the picture's 200:150 proportions: a
        // margin of 60 gives (int)(60 / 150 * 200) = 80.
        assertEquals((int) (margin / 150f * 200), model.getPaddingH());
        assertEquals(View.VISIBLE, frame.findViewById(R.id.frame).getVisibility());
        // The editor's own picture box gets the same top padding, showing the result was applied
        // and not only returned.
        assertEquals(margin, frame.findViewById(R.id.fl_picture).getPaddingTop());

        // a tool's result is a new step; back shows the first picture again, forward the new one
        request(frame, R.id.recycler_frame, 1);
        // Tool 1 is not run; instead a red picture is posted as its result under the Picture key,
        // answering the intent request just recorded, and the editor takes it as a new history
        // step.
        shadowOf(frame).receiveResult(lastRequest, Activity.RESULT_OK, new Intent().putExtra("Picture", picture("b.jpg", Color.RED)));
        // centre reads the middle pixel of the shown bitmap, so the swap is checked on what the
        // view draws.
        await(() -> near(centre(update), Color.RED));
        frame.findViewById(R.id.qib_redo).performClick();
        await(() -> near(centre(update), ORIGINAL));
        // With two steps, one press reaches the first one and that button turns itself off.
        assertFalse(frame.findViewById(R.id.qib_redo).isEnabled());
        frame.findViewById(R.id.qib_undo).performClick();
        await(() -> near(centre(update), Color.RED));

        // The saved picture keeps the chosen frame although the picture was replaced after the
        // frame was picked.
        Bitmap saved = save(frame);
        // The frame overlay decoded straight from the raw resource; pixel (2,2) lies in its
        // border, where the saved picture should match it.
        Bitmap overlay = BitmapFactory.decodeStream(frame.getResources().openRawResource(R.raw.xkda01));
        assertTrue(near(saved.getPixel(2, 2), overlay.getPixel(2, 2)));
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), Color.RED));

        // the chosen frame tapped again in the picker: no frame
        Activity again = openTool(frame, R.id.recycler_frame, 0);
        // Tapping the item that is already selected clears the choice, so the returned model
        // carries -1 as the frame position.
        clickItem(again.findViewById(R.id.recycler_frame_photo), 0);
        again.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(-1, returnTo(frame, again, 1).getFramePosition());
        assertEquals(View.GONE, frame.findViewById(R.id.frame).getVisibility());
    }

    @Test
    public void frameSliderOfAPictureThatFailedToLoadLeavesTheMarginAsItWas() throws Exception {
        // A file holding text bytes that cannot decode as an image, so the picker shows its error
        // tip instead of a picture.
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.jpg");
        Files.write(bad.toPath(), "not a picture".getBytes());
        // Launched directly rather than from an editor, with a fresh ParamsModel whose padding
        // percentage the result is checked against.
        Intent intent = FramePhotoActivity.Launcher.createIntent(RuntimeEnvironment.getApplication(), bad.getPath(), new ParamsModel());
        Activity picker = Robolectric.buildActivity(FramePhotoActivity.class, intent).setup().get();
        await(() -> tipShown("图片错误"));
        View slider = picker.findViewById(R.id.sb_position);
        // Drags the slider from near its right end to near its left end through touch events,
        // which would change the percentage if the picker acted on them.
        drag(slider, slider.getWidth() - 5, slider.getHeight() / 2f, 5, slider.getHeight() / 2f);
        picker.findViewById(R.id.top_bar_right_image).performClick();
        // The result still carries 100, the percentage the picker received, although the slider
        // was dragged.
        assertEquals(100, ((ParamsModel) shadowOf(picker).getResultIntent().getParcelableExtra("Model")).getPaddingPercentage());
    }

    @Test
    public void shapeFromThePickerClipsTheSavedPicture() throws Exception {
        MaskActivity mask = start(MaskActivity.class, picture("a.jpg", ORIGINAL));
        await(() -> ((ImageView) mask.findViewById(R.id.image_update)).getDrawable() != null);

        // Position 0 of the mask editor's list is MaskShapeActivity.
        Activity picker = openTool(mask, R.id.recycler_mask, 0);
        // The shape preview must be drawn before an item is picked.
        await(() -> ((ImageView) picker.findViewById(R.id.mask_shape)).getDrawable() != null);
        clickItem(picker.findViewById(R.id.recycler_mask_shape), 0); // the circle
        picker.findViewById(R.id.top_bar_right_image).performClick();
        ParamsModel model = returnTo(mask, picker, 1);
        assertEquals(0, model.getMaskPosition());
        // The circle item maps to the large mask drawable R.mipmap.ic_mask_big01.
        assertEquals(R.mipmap.ic_mask_big01, model.getMask());

        // Saved after the mask result was applied, so both pixels below come from the clipped
        // output.
        Bitmap saved = save(mask);
        int midY = saved.getHeight() / 2;
        assertTrue(near(saved.getPixel(2, midY), Color.WHITE)); // the picture's edge, outside the circle
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, midY), ORIGINAL));
    }

    @Test
    public void borderSliderAndFourToFiveRatioShapeTheSavedCanvas() throws Exception {
        SpaceActivity space = start(SpaceActivity.class, picture("a.jpg", ORIGINAL));
        ImageView update = space.findViewById(R.id.image_update);
        await(() -> update.getDrawable() != null);
        View canvas = space.findViewById(R.id.fl_picture);
        // The canvas starts square whatever the picture's proportions.
        assertEquals(canvas.getWidth(), canvas.getHeight());
        ((SeekBar) space.findViewById(R.id.sb_padding)).setProgress(40);
        // Padding at progress 40 is a tenth of the canvas width (width / 600 * 60), e.g. 60 for a
        // 600-pixel canvas; requiring more than 10 keeps the check from passing on a tiny layout.
        int padding = (int) (canvas.getWidth() / 600f * 60);
        assertTrue(padding > 10);
        // The padding lands on the picture view's sides; left and top are checked here.
        assertEquals(padding, update.getPaddingLeft());
        assertEquals(padding, update.getPaddingTop());

        // Position 5: this editor's ratio screen follows the five shared tools in its list.
        Activity ratio = openTool(space, R.id.recycler_space, 5);
        await(() -> ((ImageView) ratio.findViewById(R.id.iv_picture)).getDrawable() != null);
        // rb_ratio3 is the 4:5 choice, so the preview box becomes 0.8 as wide as it is tall,
        // within 0.02 for pixel rounding.
        ratio.findViewById(R.id.rb_ratio3).performClick();
        settle();
        View box = ratio.findViewById(R.id.fl_picture);
        assertEquals(0.8f, box.getWidth() / (float) box.getHeight(), 0.02f);
        ratio.findViewById(R.id.top_bar_right_image).performClick();
        settle();
        ParamsModel model = returnTo(space, ratio, 1);
        assertEquals("4:5", model.getRatio());
        // The ratio screen returns the padding recomputed from its own box width with the same
        // /600*60 rule, not the square canvas's value.
        assertEquals((int) (box.getWidth() / 600f * 60), model.getPaddingV());

        // Once the result is applied the editor's canvas takes the 4:5 shape, and the saved bitmap
        // has exactly the canvas's size.
        settle();
        assertEquals(0.8f, canvas.getWidth() / (float) canvas.getHeight(), 0.02f);
        Bitmap saved = save(space);
        assertEquals(canvas.getWidth(), saved.getWidth());
        assertEquals(canvas.getHeight(), saved.getHeight());
        // The left edge at mid height lies in the padding, which is white.
        assertTrue(near(saved.getPixel(2, saved.getHeight() / 2), Color.WHITE));
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), ORIGINAL));
    }

    @Test
    public void canvasColourAndBackgroundPictureShowAroundTheSavedPicture() throws Exception {
        SpaceActivity space = start(SpaceActivity.class, picture("a.jpg", ORIGINAL));
        await(() -> ((ImageView) space.findViewById(R.id.image_update)).getDrawable() != null);

        // Position 1 is SpaceCanvasActivity, the second shared tool.
        Activity canvas = openTool(space, R.id.recycler_space, 1);
        View colours = canvas.findViewById(R.id.color_list); // black, cyan, white
        // A tap in the middle of the three swatches picks cyan.
        tap(colours, colours.getWidth() / 2f, colours.getHeight() / 2f);
        canvas.findViewById(R.id.btn_background).performClick();
        // The background button starts the media picker, whose answer is faked with one red
        // picture under request code 4096 and the MediaPickerData key.
        Intent pick = shadowOf(canvas).getNextStartedActivity();
        MediaModel media = new MediaModel();
        media.setPath(picture("bg.jpg", Color.RED));
        ArrayList<MediaModel> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(canvas).receiveResult(pick, 4096, new Intent().putParcelableArrayListExtra("MediaPickerData", picked));
        // The background view turns visible once the picked picture has loaded.
        await(() -> canvas.findViewById(R.id.iv_bg).getVisibility() == View.VISIBLE);
        canvas.findViewById(R.id.top_bar_right_image).performClick();
        ParamsModel model = returnTo(space, canvas, 1);
        assertEquals(Color.CYAN, model.getMaskColor());
        assertEquals(media.getPath(), model.getBg());

        await(() -> space.findViewById(R.id.iv_bg).getVisibility() == View.VISIBLE);
        Bitmap saved = save(space);
        // above the landscape picture: the red background under the cyan mask at 30%
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, 2), Color.rgb(178, 77, 77)));
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), ORIGINAL));
    }

    @Test
    public void everyToolOfTheThreeEditorsOpensItsScreenWithTheCurrentPicture() throws Exception {
        // One path shared by every editor, so the Picture extra of each request can be compared
        // with it.
        String picture = picture("a.jpg", ORIGINAL);
        // The five tools all three editors offer, in list order; each editor adds its own screen
        // at the index in its row's fourth column.
        Class<?>[] shared = {PsFilterActivity.class, SpaceCanvasActivity.class, PsBlurActivity.class, PsTxtActivity.class, PsStickerActivity.class};
        // Columns: editor class, its tool list id, its own tool screen and that screen's index, so
        // the border editor lists FramePhotoActivity first and the canvas editor ends with
        // SpaceRatioActivity.
        Object[][] editors = {{FrameActivity.class, R.id.recycler_frame, FramePhotoActivity.class, 0},
                {MaskActivity.class, R.id.recycler_mask, MaskShapeActivity.class, 0},
                {SpaceActivity.class, R.id.recycler_space, SpaceRatioActivity.class, 5}};
        for (Object[] editor : editors) {
            List<Class<?>> tools = new ArrayList<>(Arrays.asList(shared));
            // Inserting at the index shifts the shared tools: at 0 they move to positions 1 to 5,
            // at 5 they stay at 0 to 4.
            tools.add((Integer) editor[3], (Class<?>) editor[2]);
            Activity activity = start(((Class<?>) editor[0]).asSubclass(Activity.class), picture);
            for (int i = 0; i < tools.size(); i++) {
                // Only the started intent is checked; no tool screen is built, so the editor stays
                // in place for the next click.
                Intent intent = request(activity, (Integer) editor[1], i);
                assertEquals(tools.get(i).getName(), intent.getComponent().getClassName());
                assertEquals(picture, intent.getStringExtra("Picture"));
            }
        }
    }

    /**
     * The intent from the latest request; returnTo answers it and the first test answers it
     * directly, so request has to set it before either.
     */
    private Intent lastRequest;

    /** Taps a tool of the editor's list and returns the screen it asks for. */
    private Intent request(Activity editor, int list, int position) {
        // Keeping the intent lets a later result be matched to the tool just tapped.
        clickItem(editor.findViewById(list), position);
        return lastRequest = shadowOf(editor).getNextStartedActivity();
    }

    /** The intent as the system hands it over: a parcelled copy (the editor's ParamsModel is not shared). */
    private static Intent delivered(Intent intent) {
        // Writing and then reading back from offset 0 yields a separate Intent with its own
        // ParamsModel; without setDataPosition(0) the read would start past the written data.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private Activity openTool(Activity editor, int list, int position) throws Exception {
        Intent intent = request(editor, list, position);
        // The screen class is looked up from the intent's component name and gets the parcelled
        // copy, so changes it makes to its model cannot reach the editor's.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), delivered(intent)).setup().get();
    }

    /** Hands the picker's result back to the editor and returns its "Model". */
    private ParamsModel returnTo(Activity editor, Activity picker, int expectedCode) {
        // Lets the picker's pending work run before its finishing state and result code are
        // checked.
        settle();
        assertTrue(picker.isFinishing());
        assertEquals(expectedCode, shadowOf(picker).getResultCode());
        Intent result = delivered(shadowOf(picker).getResultIntent());
        // Answered against lastRequest, so the editor treats it as the result of the tool last
        // tapped; the settle after it lets the editor apply the model before the caller inspects
        // views.
        shadowOf(editor).receiveResult(lastRequest, shadowOf(picker).getResultCode(), result);
        settle();
        // The model is read from the same copy the editor received.
        return result.getParcelableExtra("Model");
    }

    /** Taps save and returns the picture handed to the save screen. */
    private static Bitmap save(Activity editor) {
        editor.findViewById(R.id.top_bar_right_image).performClick();
        // Saving can finish after the click returns, so this waits until the next screen has been
        // started.
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(PsSaveActivity.class.getName(), next.getComponent().getClassName());
        // The Picture extra is a file path; the decoded bitmap is what the tests check.
        return BitmapFactory.decodeFile(next.getStringExtra("Picture"));
    }

    private static String picture(String name, int colour) throws Exception {
        // Writes a 200 by 150 picture of one colour through TestUi.writePicture and returns its
        // path.
        return writePicture(name, 200, 150, colour, 100);
    }

    private static int centre(ImageView view) {
        // Assumes the shown drawable is a BitmapDrawable; its middle pixel tells which picture the
        // view shows.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void clickItem(RecyclerView list, int position) {
        // Scrolling first lets the list bind a holder for the position, since
        // findViewHolderForAdapterPosition can return null for an unbound item; the settle after
        // the click runs the work it posted.
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }
}
