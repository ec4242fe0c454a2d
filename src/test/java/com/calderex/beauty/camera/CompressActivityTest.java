/*
 * Robolectric tests of the batch convert screen. Each test answers the screen's picker request
 * with MediaModel entries built over real JPEG files written by TestUi.writePicture. startAndPick
 * builds the screen and feeds it the picked list. convert taps convert, waits for the worker to
 * finish the activity, and returns the single file in the app's image folder. Results are judged
 * by the file's extension, header bytes and decoded bounds.
 */
package com.calderex.beauty.camera;

import static com.calderex.beauty.camera.TestUi.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.calderex.beauty.camera.ui.second.CompressActivity;
import com.welrira.media.picker.model.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** Batch convert: pick images, choose a mode and a format, convert into the picture folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressActivityTest {

    @Before
    public void grantStorage() {
        // Storage access is granted before each test, so the screen can read the picked files and
        // write its output.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    private static MediaModel image(String name, int width, int height) throws Exception {
        // A solid-colour picture saved at quality 95; the model carries its real path, byte size
        // and dimensions, as the picker would report them.
        File file = new File(writePicture(name, width, height, 0xFF3366CC, 95));
        MediaModel model = new MediaModel();
        model.setPath(file.getPath());
        model.setName(name);
        model.setSize(file.length());
        model.setWidth(width);
        model.setHeight(height);
        return model;
    }

    /** Opens the picker from the screen and answers it as the picker does. */
    private static CompressActivity startAndPick(MediaModel... picked) {
        CompressActivity activity = Robolectric.buildActivity(CompressActivity.class).setup().get();
        activity.findViewById(R.id.ll_picker).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<MediaModel> list = new ArrayList<>();
        for (MediaModel model : picked) list.add(model);
        // Answered with result code 4096 and the list under MediaPickerData, matching how the
        // picker replies; idling lets the screen show the list.
        shadowOf(activity).receiveResult(request.intent, 4096, new Intent().putParcelableArrayListExtra("MediaPickerData", list));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Converts and waits for the worker thread; returns the one file written to the picture folder. */
    private static File convert(CompressActivity activity) throws InterruptedException {
        activity.findViewById(R.id.tv_convert).performClick();
        // Polls up to 200 times, 25 ms apart; the screen finishes itself once the worker's
        // conversion is done.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("转换完成", ShadowToast.getTextOfLatestToast());
        File[] files = new File(App.getInstance().getImgPath()).listFiles();
        // Exactly one file must be present, so tests that convert more than once delete each
        // output before the next conversion.
        assertEquals(1, files.length);
        return files[0];
    }

    private static void assertSize(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the width and height without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals(width + "x" + height, options.outWidth + "x" + options.outHeight);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        // Searches depth-first for the first ListView, since the popup wraps its list in other
        // views; it returns null if there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    @Test
    public void pickTwoRemoveOneAndConvertToWebpAtAQuality() throws Exception {
        CompressActivity activity = startAndPick(image("a.jpg", 200, 100), image("b.jpg", 120, 90));
        assertEquals("已选择2张图片", ((TextView) activity.findViewById(R.id.tv_picker_size)).getText().toString());
        RecyclerView pictures = activity.findViewById(R.id.recycler_picture);
        // iv_item2 on row 0 removes a.jpg, leaving only b.jpg at 120x90.
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选择1张图片", ((TextView) activity.findViewById(R.id.tv_picker_size)).getText().toString());

        activity.findViewById(R.id.ll_format).performClick();
        ListView formats = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Row 2 of the format popup is webp.
        formats.performItemClick(null, 2, 2);
        assertEquals("webp", ((TextView) activity.findViewById(R.id.tv_format)).getText().toString());
        ((SeekBar) activity.findViewById(R.id.sb_quality)).setProgress(40);
        // Slider progress 40 is shown as quality 50.
        assertEquals("50", ((TextView) activity.findViewById(R.id.tv_quality)).getText().toString());

        File written = convert(activity);
        assertTrue(written.getName().endsWith(".webp"));
        // In a WebP file, which is a RIFF container, bytes 8 to 11 spell WEBP.
        assertEquals("WEBP", new String(Files.readAllBytes(written.toPath()), 8, 4, StandardCharsets.US_ASCII));
        assertSize(written, 120, 90); // the one left, at its own size
    }

    @Test
    public void proportionAndWidthHeightScaleThePicture() throws Exception {
        MediaModel picture = image("a.jpg", 200, 100);
        CompressActivity activity = startAndPick(picture);
        ((RadioButton) activity.findViewById(R.id.rb_type3)).setChecked(true);
        ((SeekBar) activity.findViewById(R.id.sb_proportion)).setProgress(15);
        // Slider progress 15 is shown as 25%, and the 200x100 source at 25% gives 50x25.
        assertEquals("25%", ((TextView) activity.findViewById(R.id.tv_proportion)).getText().toString());
        File written = convert(activity);
        // No format was chosen, so the output stays JPEG.
        assertTrue(written.getName().endsWith(".jpg"));
        assertSize(written, 50, 25);
        written.delete();

        activity = startAndPick(picture);
        ((RadioButton) activity.findViewById(R.id.rb_type2)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_width)).setText("64");
        ((EditText) activity.findViewById(R.id.et_height)).setText("48");
        written = convert(activity);
        // Width-and-height mode sets both sides exactly, giving 64x48 from a 2:1 source.
        assertSize(written, 64, 48);
        written.delete();

        MediaModel portrait = image("portrait.jpg", 400, 300); // stored on its side, as cameras store portraits
        ExifInterface exif = new ExifInterface(portrait.getPath());
        // ROTATE_90 tells readers to turn the stored 400x300 pixels upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        activity = startAndPick(portrait);
        ((RadioButton) activity.findViewById(R.id.rb_type2)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_width)).setText("150");
        ((EditText) activity.findViewById(R.id.et_height)).setText("100");
        // The output matches the requested 150x100 for the rotated source as well.
        assertSize(convert(activity), 150, 100);
    }
}
