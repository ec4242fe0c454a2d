/*
 * Tests a media picker screen against a MediaStore faked by an in-memory SQLite content provider
 * registered under the "media" authority. Each test inserts rows through the content resolver,
 * with or without a real file, and opens the picker with an intent built by MediaPickerContract.
 * It then waits for loading to end and taps cells in a list laid out at 1080×2400. Results are
 * read from the result intent or delivered through an ActivityResultLauncher, and dialog texts are
 * collected from the dialog's views. setUp registers the provider, makes a DCIM folder under the
 * files dir and grants all-files access, which one test revokes.
 */
package com.welrira.media.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrira.media.picker.activity.MediaPickerActivity;
import com.welrira.media.picker.activity.PreviewImageActivity;
import com.welrira.media.picker.activity.PreviewVideoActivity;
import com.welrira.media.picker.adapter.BaseMediaPickerAdapter;
import com.welrira.media.picker.model.MediaModel;
import com.welrira.media.picker.model.MediaPickerParameter;
import com.welrira.media.picker.model.MediaPickerPreviewParameter;
import com.welrira.media.picker.result.MediaPickerResult;
import com.welrira.media.picker.result.contract.MediaPickerContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    /** The device's MediaStore: one SQLite table per media kind, queried with the picker's own SQL. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created in onCreate and closed in closeMediaStore after each test; the test class can
         * read this private field because the provider is nested inside it.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path opens an in-memory database, so each provider instance starts empty.
            db = SQLiteDatabase.create(null);
            // All three tables share one schema and are named like the second path segment of the
            // MediaStore URIs.
            for (String table : new String[]{"images", "video", "audio"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, width INTEGER,"
                        + " height INTEGER, duration INTEGER, mime_type TEXT, date_modified INTEGER)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the table URI with the new row id appended, as a real provider would.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates touch nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File dir;
    private MediaProvider mediaStore;

    @Before
    public void setUp() {
        // setupContentProvider registers the provider under authority "media", the authority of
        // the MediaStore URIs, so the picker's queries reach it.
        mediaStore = Robolectric.setupContentProvider(MediaProvider.class, "media");
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        // Access is granted by default so the loader can read; the denial test revokes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @After
    public void closeMediaStore() {
        // Closing the database after each test releases it, since every test gets a fresh
        // provider.
        mediaStore.db.close();
    }

    /** A file on disk (unless fileOnDisk is false) and its MediaStore row. */
    private String add(Uri table, File folder, String name, String mime, long size, long modified, long duration, boolean fileOnDisk) throws IOException {
        // The path is recorded even when no file is written, giving a row whose file is missing.
        File file = new File(folder, name);
        folder.mkdirs();
        if (fileOnDisk) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes size zero bytes, so the file's length matches its _size column; the cast
                // limits sizes to int range.
                out.write(new byte[(int) size]);
            }
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_size", size);
        // Every row is 40×30, which the row layout shows as "40x30".
        row.put("width", 40);
        row.put("height", 30);
        row.put("duration", duration);
        row.put("mime_type", mime);
        row.put("date_modified", modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
        return file.getAbsolutePath();
    }

    private String image(String name, long modified) throws IOException {
        // Images are 2048-byte JPEGs in DCIM, above the 1024-byte lower bound the filter test
        // relies on.
        return add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dir, name, "image/jpeg", 2048, modified, 0, true);
    }

    private static MediaPickerActivity open(MediaPickerParameter parameter) throws InterruptedException {
        // Builds the intent exactly as a caller using the contract would.
        Intent intent = new MediaPickerContract().createIntent(RuntimeEnvironment.getApplication(), parameter);
        return awaitLoad(Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get());
    }

    /** Waits for MediaLoader's worker thread to post its list and for the loading view to leave its spinner. */
    private static MediaPickerActivity awaitLoad(MediaPickerActivity activity) throws InterruptedException {
        View loading = activity.findViewById(R.id.mediaPicker_loading);
        View progress = activity.findViewById(R.id.mediaPicker_progress);
        // Ends when the loading view or its spinner is hidden, or after 500 rounds of 10 ms (about
        // five seconds). A timeout returns without failing, leaving later assertions to catch it.
        // The sleep lets the worker run, and idle delivers what it posted.
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The list cell at position, laid out and bound as on screen. */
    private static View cell(Activity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.mediaPicker_recycler);
        // Measuring and laying out at 1080×2400 binds holders for the positions that fit, so
        // findViewHolderForAdapterPosition returns a holder for them.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 2400);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(Activity activity, int position, int viewId) {
        cell(activity, position).findViewById(viewId).performClick();
    }

    private static String text(Activity activity, int position, int viewId) {
        return ((TextView) cell(activity, position).findViewById(viewId)).getText().toString();
    }

    /** Every text shown in the view tree, joined. */
    private static String texts(View view) {
        // A TextView ends the descent, and each text is followed by "|", so two labels give
        // "a|b|".
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog gives an empty string, which is how a tip that closed itself
        // is detected.
        return dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    private static View withText(View view, String text) {
        // Depth-first search in child order that returns the first exact text match, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void tapDialogButton(String label) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
        // Idling runs whatever the button's click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callerPicksTwoImagesThroughTheContract() throws Exception {
        String older = image("a.jpg", 100);
        String newer = image("b.jpg", 200);
        // The host is only created, not started, because registerForActivityResult must be called
        // before the activity reaches STARTED.
        ActivityController<ComponentActivity> host = Robolectric.buildActivity(ComponentActivity.class).create();
        MediaPickerResult[] delivered = new MediaPickerResult[1];
        ActivityResultLauncher<MediaPickerParameter> launcher =
                host.get().registerForActivityResult(new MediaPickerContract(), result -> delivered[0] = result);
        host.start().resume();
        launcher.launch(new MediaPickerParameter().image().max(2).requestCode(7));

        // Robolectric records the launch instead of starting the picker, so the recorded intent is
        // used to build the picker by hand.
        ShadowActivity.IntentForResult request = shadowOf(host.get()).getNextStartedActivityForResult();
        MediaPickerActivity picker = awaitLoad(Robolectric.buildActivity(MediaPickerActivity.class, request.intent).setup().get());
        // The list is sorted newest first, so position 0 is b.jpg and is picked first.
        tap(picker, 0, R.id.mediaPicker_checkArea);
        tap(picker, 1, R.id.mediaPicker_checkArea);
        picker.findViewById(R.id.mediaPicker_sure).performClick();
        assertTrue(picker.isFinishing());
        // Feeds the picker's result code and intent back to the host, which parses them through
        // the contract and runs the callback that fills delivered.
        shadowOf(host.get()).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertTrue(delivered[0].isPicker());
        assertEquals(7, delivered[0].getRequestCode());
        assertEquals(newer, delivered[0].getFirstPath()); // newest first, picked first
        assertEquals(older, delivered[0].getData().get(1).getPath());
    }

    @Test
    public void minAndMaxTipsKeepTheSelectionInBounds() throws Exception {
        image("a.jpg", 1);
        image("b.jpg", 2);
        image("c.jpg", 3);
        // With three items and min 2, max 2, both bounds can be crossed.
        MediaPickerActivity picker = open(new MediaPickerParameter().min(2).max(2));
        tap(picker, 0, R.id.mediaPicker_checkArea);
        picker.findViewById(R.id.mediaPicker_sure).performClick();
        // Confirming with one item picked shows the minimum tip and keeps the screen open.
        assertTrue(latestDialogText().contains("最少2张图片"));
        assertFalse(picker.isFinishing());

        tap(picker, 1, R.id.mediaPicker_checkArea);
        tap(picker, 2, R.id.mediaPicker_checkArea);
        // The third pick would exceed max 2: the tip appears and that cell's checkbox stays
        // unchecked.
        assertTrue(latestDialogText().contains("最多2张图片"));
        assertFalse(((CheckBox) cell(picker, 2).findViewById(R.id.mediaPicker_checkbox)).isChecked());
        // One second of looper time lets the tip's delayed dismissal run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("", latestDialogText()); // the tip closes itself
    }

    @Test
    public void preselectedItemMatchesTheLoadedOneAndSingleChoiceReplacesIt() throws Exception {
        image("a.jpg", 1);
        image("b.jpg", 2);
        // Taken from a separate picker with default parameters: item 0 is the newest row, b.jpg.
        MediaModel loaded = firstLoaded();
        // the caller hands back an item from an earlier pick, as a parcelled copy
        Parcel parcel = Parcel.obtain();
        // The parcel round trip yields a distinct object with the same fields, so the checked cell
        // at position 0 shows matching does not depend on reference identity.
        loaded.writeToParcel(parcel, 0);
        // The read position must be reset before the copy is read back.
        parcel.setDataPosition(0);
        ArrayList<MediaModel> earlier = new ArrayList<>();
        earlier.add(MediaModel.CREATOR.createFromParcel(parcel));

        MediaPickerActivity picker = open(new MediaPickerParameter().pickerData(earlier));
        assertTrue(((CheckBox) cell(picker, 0).findViewById(R.id.mediaPicker_checkbox)).isChecked());
        tap(picker, 1, R.id.mediaPicker_checkArea); // max is 1: the new item takes the old one's place
        assertFalse(((CheckBox) cell(picker, 0).findViewById(R.id.mediaPicker_checkbox)).isChecked());
        picker.findViewById(R.id.mediaPicker_sure).performClick();
        // The picked items come back under the "MediaPickerData" extra, and only a.jpg is left
        // after the replacement.
        ArrayList<MediaModel> result = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("MediaPickerData");
        assertEquals(4096, shadowOf(picker).getResultCode());
        assertEquals(1, result.size());
        assertTrue(result.get(0).getPath().endsWith("a.jpg"));
    }

    private MediaModel firstLoaded() throws InterruptedException {
        RecyclerView recycler = open(new MediaPickerParameter()).findViewById(R.id.mediaPicker_recycler);
        // The adapter's data is the loaded list in display order.
        return ((BaseMediaPickerAdapter) recycler.getAdapter()).getData().get(0);
    }

    @Test
    public void parameterKeepsPreselectionAndMimeFilterThroughAParcel() {
        // A model with only its path set is enough for the equality check after the round trip.
        MediaModel earlier = new MediaModel();
        earlier.setPath("/sdcard/DCIM/a.jpg");
        ArrayList<String> gifs = new ArrayList<>(Arrays.asList("image/gif"));
        Parcel parcel = Parcel.obtain();
        new MediaPickerParameter().pickerData(new ArrayList<>(Arrays.asList(earlier))).mimeTyp(gifs).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MediaPickerParameter received = MediaPickerParameter.CREATOR.createFromParcel(parcel);
        // The round trip must keep both the preselected list and the mime list equal to what went
        // in.
        assertEquals(Arrays.asList(earlier), received.getPickerData());
        assertEquals(gifs, received.getMimeTyp());
    }

    @Test
    public void aCellReusedBetweenAudioAndPictureShowsOnlyItsOwnItem() throws Exception {
        MediaModel audio = new MediaModel();
        audio.setType(3);
        MediaModel picture = new MediaModel();
        picture.setPath(new File(dir, "shot.png").getPath());
        // The picture is a real 8×8 PNG, so the image loader has something to decode.
        try (FileOutputStream out = new FileOutputStream(picture.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each pair is a span count and the image view id of that layout's cell: 4 gives grid
        // cells using mediaPicker_image, 1 gives rows using file_iv.
        for (int[] layout : new int[][]{{4, R.id.mediaPicker_image}, {1, R.id.file_iv}}) { // grid and rows
            MediaPickerActivity picker = open(new MediaPickerParameter().spanCount(layout[0]));
            RecyclerView recycler = picker.findViewById(R.id.mediaPicker_recycler);
            BaseMediaPickerAdapter adapter = (BaseMediaPickerAdapter) recycler.getAdapter();
            // The loaded list is replaced by the two hand-made items.
            adapter.setList(Arrays.asList(audio, picture));
            ImageView image = cell(picker, 0).findViewById(layout[1]); // the cell shows the audio item
            BaseViewHolder holder = (BaseViewHolder) recycler.findViewHolderForAdapterPosition(0);
            adapter.bindViewHolder(holder, 1); // scrolling reuses it for the picture
            // Nothing from the audio binding may survive, neither a colour filter nor, in the
            // grid, the audio icon.
            assertNull(image.getColorFilter());
            if (layout[0] == 4) assertEquals(View.GONE, holder.itemView.findViewById(R.id.mediaPicker_audioIcon).getVisibility());
            // Image loading is asynchronous; this waits up to 500 rounds of 10 ms for the
            // drawable.
            for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(image.getDrawable());
            adapter.bindViewHolder(holder, 0); // and for the audio item again
            // Rebinding to the audio item must clear the drawable, so the picture does not linger
            // in the reused cell.
            assertNull(image.getDrawable());
        }
    }

    @Test
    public void numberBadgesCloseUpAfterARemoval() throws Exception {
        image("a.jpg", 1);
        image("b.jpg", 2);
        image("c.jpg", 3);
        // With showNum on, the number badge itself is the tap target.
        MediaPickerActivity picker = open(new MediaPickerParameter().showNum(true).max(3));
        tap(picker, 0, R.id.mediaPicker_imageNum);
        tap(picker, 1, R.id.mediaPicker_imageNum);
        tap(picker, 2, R.id.mediaPicker_imageNum);
        assertEquals("3", text(picker, 2, R.id.mediaPicker_imageNum));
        // Unpicking the first of badges 1, 2, 3 renumbers the rest: position 1 goes from 2 to 1,
        // position 2 from 3 to 2, and position 0 shows nothing.
        tap(picker, 0, R.id.mediaPicker_imageNum);
        assertEquals("", text(picker, 0, R.id.mediaPicker_imageNum));
        assertEquals("1", text(picker, 1, R.id.mediaPicker_imageNum));
        assertEquals("2", text(picker, 2, R.id.mediaPicker_imageNum));
    }

    @Test
    public void mediaStoreRowsAreFilteredBySizeMimeFolderAndFile() throws Exception {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        add(images, dir, "kept-old.jpg", "image/jpeg", 2048, 100, 0, true);
        add(images, dir, "kept-new.png", "image/png", 3000, 200, 0, true);
        add(images, dir, "tiny.jpg", "image/jpeg", 1000, 300, 0, true);       // below minSize 1024
        add(images, dir, "huge.jpg", "image/jpeg", 5001, 300, 0, true);       // above maxSize
        add(images, dir, "anim.gif", "image/gif", 2048, 300, 0, true);        // not a default mime type
        add(images, dir, "gone.jpg", "image/jpeg", 2048, 300, 0, false);      // file deleted
        // This file sits in a subfolder of dir, which the folder filter leaves out.
        add(images, new File(dir, "other"), "elsewhere.jpg", "image/jpeg", 2048, 300, 0, true);

        // spanCount 1 gives the row layout with title and description; only files up to 5000 bytes
        // in dir itself are kept.
        MediaPickerActivity picker = open(new MediaPickerParameter().spanCount(1).maxSize(5000).folder(dir.getAbsolutePath()));
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.mediaPicker_recycler)).getAdapter().getItemCount());
        // Newest first: kept-new (modified 200) comes before kept-old (modified 100).
        assertEquals("kept-new.png", text(picker, 0, R.id.file_title_tv));
        // Size, date and size-in-KB separated by double tabs; 3000 / 1024 = 2.93 KB.
        assertTrue(text(picker, 0, R.id.file_desc_tv).matches("40x30\t\t\\d{4}\\.\\d\\d\\.\\d\\d\t\t2\\.93KB"));
        assertEquals("kept-old.jpg", text(picker, 1, R.id.file_title_tv));

        MediaPickerActivity gifs = open(new MediaPickerParameter().imageAndGif().spanCount(1).folder(dir.getAbsolutePath()));
        // Without maxSize and with GIFs allowed, four remain: kept-old, kept-new, huge.jpg and
        // anim.gif. tiny, gone and elsewhere are still left out.
        assertEquals(4, ((RecyclerView) gifs.findViewById(R.id.mediaPicker_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void previewsOpenFromTheList() throws Exception {
        String photo = image("a.jpg", 1);
        MediaPickerActivity picker = open(new MediaPickerParameter());
        // Tapping the image, rather than the check area, opens a preview instead of selecting.
        tap(picker, 0, R.id.mediaPicker_image);
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), started.getComponent().getClassName());
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, started).setup().get();
        // Tapping the photo closes the preview.
        preview.findViewById(R.id.mediaPicker_photo).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(photo, started.<MediaPickerPreviewParameter>getParcelableExtra("MediaPickerPreviewOptions").getPath());

        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String clip = add(videos, dir, "clip.mp4", "video/mp4", 4096, 1, 65_000, true);
        add(videos, dir, "blink.mp4", "video/mp4", 4096, 2, 1000, true); // 1 s or less is left out
        MediaPickerActivity videoPicker = open(new MediaPickerParameter().video());
        assertEquals(1, ((RecyclerView) videoPicker.findViewById(R.id.mediaPicker_recycler)).getAdapter().getItemCount());
        // 65,000 ms is 65 s, shown as one minute five seconds, "01:05".
        assertEquals("01:05", text(videoPicker, 0, R.id.mediaPicker_duration));
        tap(videoPicker, 0, R.id.mediaPicker_image);
        started = shadowOf(videoPicker).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(clip, started.<MediaPickerPreviewParameter>getParcelableExtra("MediaPickerPreviewOptions").getPath());
        PreviewVideoActivity player = Robolectric.buildActivity(PreviewVideoActivity.class, started).setup().get();
        player.onBackPressed(); // the player is not in full screen: back closes the page
        assertTrue(player.isFinishing());
    }

    @Test
    public void deniedStorageLeadsToTheSettingsPageAndReloadsOnReturn() throws Exception {
        image("a.jpg", 1);
        // Revoked before opening, so the picker shows its no-access tip instead of loading.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        MediaPickerActivity picker = open(new MediaPickerParameter());
        assertEquals("无法访问本地存储", ((TextView) picker.findViewById(R.id.mediaPicker_tip)).getText().toString());
        picker.findViewById(R.id.mediaPicker_permission).performClick();
        // The dialog's 授权 button starts the system permission request.
        tapDialogButton("授权");

        // the system asks; the user says no, and the picker offers the settings page
        int requestCode = shadowOf(picker).getNextStartedActivityForResult().requestCode; // the system's prompt
        // -1 is PackageManager.PERMISSION_DENIED, as if the user refused.
        picker.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latestDialogText().contains("未授予相关权限"));
        // Agreeing in the follow-up dialog starts the settings page for a result.
        tapDialogButton("是");
        ShadowActivity.IntentForResult settings = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(1025, settings.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Access is granted first; returning from settings, even with RESULT_CANCELED, makes the
        // picker check again and reload.
        shadowOf(picker).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        awaitLoad(picker);
        // The loading view is gone and the one image is listed.
        assertEquals(View.GONE, picker.findViewById(R.id.mediaPicker_loading).getVisibility());
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.mediaPicker_recycler)).getAdapter().getItemCount());
    }
}
