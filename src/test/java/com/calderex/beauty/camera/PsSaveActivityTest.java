/*
 * Runs the save screen under Robolectric with an 8×8 red JPEG from the cache folder as its input.
 * It checks three things: exactly one byte-for-byte copy lands in the app's picture folder, the
 * message and image views show it, and going back finishes the screen with RESULT_OK.
 */
package com.calderex.beauty.camera;

import static com.calderex.beauty.camera.TestUi.writePicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderex.beauty.camera.ui.second.PsSaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PsSaveActivityTest {

    @Test
    public void editedPictureIsStoredInThePictureFolderAndShown() throws Exception {
        File edited = new File(writePicture("edited.jpg", 8, 8, Color.RED, 90));
        PsSaveActivity activity = Robolectric.buildActivity(PsSaveActivity.class,
                PsSaveActivity.createIntent(RuntimeEnvironment.getApplication(), edited.getPath())).setup().get();

        // listFiles returns null when the folder does not exist, hence the null check before
        // counting; the count of one holds only if nothing else wrote into the folder during the
        // run.
        File[] saved = new File(App.getInstance().getImgPath()).listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(edited.toPath()), Files.readAllBytes(saved[0].toPath()));
        // Only the end of the message is checked, so any wording before the saved path may change
        // without breaking the test.
        assertTrue(((TextView) activity.findViewById(R.id.tv_message)).getText().toString().endsWith(saved[0].getPath()));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_picture)).getDrawable());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
