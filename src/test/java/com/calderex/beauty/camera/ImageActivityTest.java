/*
 * Opens the wallpaper grid for type 1 under Robolectric and checks which rows it shows and their
 * order, then the permission dialog that comes before the big-picture preview. The permission is
 * granted while the explanation dialog is open, so pressing its confirm button leads on to the
 * preview dialog.
 */
package com.calderex.beauty.camera;

import static com.calderex.beauty.camera.TestUi.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calderex.beauty.camera.adapter.ImageAdapter2;
import com.calderex.beauty.camera.model.DataModel;
import com.calderex.beauty.camera.ui.second.ImageActivity;
import com.github.chrisbanes.photoview.PhotoView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The wallpaper grid: rows of one kind read from the bundled data.db, a tap previews the big picture. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @Test
    public void typeOneListsItsRowsAndATapAfterThePermissionPreviewsTheBigPicture() {
        // The type extra decides which rows and which title the screen shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("type", 1);
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        // Idling the main looper for a second lets queued and delayed work that fills the grid and
        // title run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("更多热门", ((QMUITopBarLayout) activity.findViewById(R.id.topBar)).getTitleView().getText().toString());

        RecyclerView grid = activity.findViewById(R.id.rv1);
        ImageAdapter2 adapter = (ImageAdapter2) grid.getAdapter();
        assertEquals(80, adapter.getData().size()); // rows 20..99 of the 100 matching ones
        for (DataModel row : adapter.getData()) {
            assertTrue(row.title, row.title.matches("(海贼王|火影|龙珠|死神) \\d\\d")); // no other type, no other tag
        }
        // The first row's title is fixed, so a change in which rows are taken or in their order
        // fails here.
        assertEquals("海贼王 06", adapter.getData().get(0).title);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick(); // no storage permission yet: the explanation
        Dialog explanation = ShadowDialog.getLatestDialog();
        // The grant comes before the confirm tap so that whatever the tap checks finds the
        // permission in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // find locates the button in the dialog's view tree by its text.
        find(explanation.getWindow().getDecorView(), TextView.class, "是").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(explanation.isShowing());

        // The preview is a new dialog, now the latest one, and holds a PhotoView for the big
        // picture.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertTrue(find(preview.getWindow().getDecorView(), PhotoView.class, null) != null);
    }
}
