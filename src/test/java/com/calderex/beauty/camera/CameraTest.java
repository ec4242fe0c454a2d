/*
 * Robolectric tests that drive the camera tab inside a bare host activity and the standalone
 * camera screen, then read the saved choices back from the "sp_camear" preferences. Photos are
 * taken on a worker thread, so awaitEditor polls the host's started intents until the editor
 * appears and checks the picture it was given. Permissions are granted through the application
 * shadow before the screen is built, except in the first test, which grants them partway through
 * the flow.
 */
package com.calderex.beauty.camera;

import static com.calderex.beauty.camera.TestUi.find;
import static com.calderex.beauty.camera.TestUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calderex.beauty.camera.adapter.CameraFilterAdapter;
import com.calderex.beauty.camera.ui.CameraFragment;
import com.calderex.beauty.camera.ui.second.CameraActivity;
import com.calderex.beauty.camera.ui.second.PsActivity;
import com.welrira.media.picker.model.MediaModel;
import com.zero.magicshow.core.widget.MagicCameraView2;
import com.zero.magicshow.widget.CountdownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The camera tab and the camera screen: permission, preview, countdown, switch, size, photo into the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_camear", 0);
    }

    private static void grant() {
        // Grants camera and all-files storage at once; the tests that start with the camera ready
        // call this before building the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Camera tab in a host activity, added as the main screen adds its tabs. */
    private static FragmentActivity tab() {
        // Only created at first, so the fragment is attached before start and resume carry it to
        // the resumed state together with the host.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CameraFragment()).commitNow();
        host.start().resume().visible();
        idle();
        return host.get();
    }

    /** The photo is taken on a worker thread: waits for the editor to be started with it. */
    private static String awaitEditor(Activity host) throws InterruptedException {
        // Up to 200 polls, 25 ms apart (about 5 s); each idle lets the worker's result reach the
        // main thread and start the editor.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(25);
            idle();
            Intent started = shadowOf(host).getNextStartedActivity();
            if (started != null) {
                assertEquals(PsActivity.class.getName(), started.getComponent().getClassName());
                String picture = started.getStringExtra("Picture");
                // The picture must sit directly in the app's image folder, end in .jpg and decode
                // as a bitmap.
                assertEquals(new File(App.getInstance().getImgPath()), new File(picture).getParentFile());
                assertTrue(picture.endsWith(".jpg"));
                assertNotNull(BitmapFactory.decodeFile(picture));
                return picture;
            }
        }
        throw new AssertionError("no photo");
    }

    @Test
    public void tabWithoutPermissionsOffersTheGrantThenOpensTheCameraAndTheAlbum() throws Exception {
        FragmentActivity host = tab();
        View grant = find(host.findViewById(R.id.empty_view), TextView.class, "去授权");
        assertNotNull(grant);
        // Without the camera permission, no preview view is added to the camera frame.
        assertNull(find(host.findViewById(R.id.fl_camera), MagicCameraView2.class, null));
        tap(host.findViewById(R.id.qib_take_photo), 1, 1); // no camera yet: the shutter stays working
        idle();
        // The grant button opens a dialog; permissions are granted before its confirm button is
        // pressed, so the fragment finds them when it checks again.
        grant.performClick();
        grant();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "授权").performClick();
        idle();
        // Once access is granted, the empty view is hidden and a preview is added, so the shutter
        // now produces a photo.
        assertEquals(View.GONE, host.findViewById(R.id.empty_view).getVisibility());
        assertNotNull(find(host.findViewById(R.id.fl_camera), MagicCameraView2.class, null));
        tap(host.findViewById(R.id.qib_take_photo), 1, 1);
        awaitEditor(host);

        host.findViewById(R.id.qtv_album).performClick(); // album: the picker's first picture goes to the editor
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        MediaModel picked = new MediaModel();
        picked.setPath("/sdcard/DCIM/a.jpg");
        ArrayList<MediaModel> list = new ArrayList<>();
        list.add(picked);
        // The picker is answered with result code 4096 and the picked list under MediaPickerData;
        // the first picture's path goes straight to the editor.
        shadowOf(host).receiveResult(picker.intent, 4096, new Intent().putParcelableArrayListExtra("MediaPickerData", list));
        Intent editor = shadowOf(host).getNextStartedActivity();
        assertEquals(PsActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a.jpg", editor.getStringExtra("Picture"));
    }

    @Test
    public void tabCountsDownThenTakesAPhotoIntoTheEditorAndKeepsItsChoices() throws Exception {
        grant();
        FragmentActivity host = tab();
        CountdownView countdown = host.findViewById(R.id.countdown_view);
        // One tap on the countdown control sets 3 seconds, shown on the view and saved under
        // camera_count_down.
        host.findViewById(R.id.qtv_countdown).performClick();
        assertEquals("3", countdown.getSecond());
        assertEquals(3, prefs().getInt("camera_count_down", 0));

        host.findViewById(R.id.qib_take_photo).performClick();
        // At 2.9 s the view reads 1 and nothing has started; the next 0.2 s passes the 3 s mark,
        // and only then is the photo taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals("1", countdown.getSecond());
        assertNull(shadowOf(host).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the looper's clock steps a frame at a time
        awaitEditor(host);
        assertEquals("3", countdown.getSecond()); // armed again for the next photo

        host.findViewById(R.id.qtv_filter).performClick();
        idle();
        RecyclerView filters = host.findViewById(R.id.recycler_camera_filter);
        // Choosing filter 1 saves that index and hides the check mark on the
        // qiv2_filter_original_check view.
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, prefs().getInt("camera_filter", -1));
        assertEquals(View.GONE, host.findViewById(R.id.qiv2_filter_original_check).getVisibility());

        host.findViewById(R.id.qib_switch_camera).performClick();
        // Reading with a default of true makes the check pass only if false was actually written.
        assertFalse(prefs().getBoolean("camera_is_back", true));

        host.findViewById(R.id.qib_size).performClick();
        idle();
        // The size choices are a RecyclerView inside the latest popup; choosing position 1 gives a
        // 3:4 frame and is saved as size 2.
        RecyclerView sizes = (RecyclerView) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), RecyclerView.class, null);
        sizes.findViewHolderForAdapterPosition(1).itemView.performClick();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) host.findViewById(R.id.fl_camera_container).getLayoutParams();
        assertEquals("3:4", params.dimensionRatio);
        assertEquals(2, prefs().getInt("camera_size", 0));
    }

    @Test
    public void screenRestoresSavedSizeCountdownAndFilterAndFinishesIntoTheEditor() throws Exception {
        grant();
        // commit writes synchronously, so the screen reads these values on create: size 3 gives a
        // 1:1 frame, the countdown shows 3 and filter 2 is selected.
        prefs().edit().putInt("camera_size", 3).putInt("camera_count_down", 3).putInt("camera_filter", 2).commit();
        CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
        idle();
        assertEquals("1:1", ((ConstraintLayout.LayoutParams) activity.findViewById(R.id.fl_camera_container).getLayoutParams()).dimensionRatio);
        CountdownView countdown = activity.findViewById(R.id.countdown_view);
        assertEquals("3", countdown.getSecond());
        RecyclerView filters = activity.findViewById(R.id.recycler_camera_filter);
        assertEquals(2, ((CameraFilterAdapter) filters.getAdapter()).getSelectedPosition());
        assertEquals(View.GONE, activity.findViewById(R.id.qiv2_filter_original_check).getVisibility());

        activity.findViewById(R.id.qib_take_photo).performClick();
        // 3.2 s covers the 3 s countdown; after handing the photo to the editor, the camera screen
        // finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        awaitEditor(activity);
        assertTrue(activity.isFinishing());
    }
}
