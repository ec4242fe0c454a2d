/*
 * Drives the app's entry and main screens under Robolectric: the consent dialog on StartActivity,
 * the splash that fetches configuration from a local HTTP backend, and the tab bar and Edit tab of
 * MainActivity. Backend URLs are handed over through the RxHttp.BACKEND_PROPERTY system property.
 * The static ad fields in AdSettings are set before the tests that read them and restored
 * afterwards. Navigation is checked by popping started intents from the activity shadow after
 * idling the main looper, so queued work runs before anything is inspected.
 */
package com.calderex.beauty.camera;

import static com.calderex.beauty.camera.TestUi.failingBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calderex.beauty.camera.ad.AdActivity;
import com.calderex.beauty.camera.ad.AdSettings;
import com.calderex.beauty.camera.common.DetailActivity;
import com.calderex.beauty.camera.common.SplashActivity;
import com.calderex.beauty.camera.common.StartActivity;
import com.calderex.beauty.camera.model.ArticleModel;
import com.calderex.beauty.camera.ui.second.JigsawModelActivity;
import com.calderex.beauty.camera.ui.second.PsCropActivity;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.sun.net.httpserver.HttpServer;
import com.welrira.media.picker.activity.MediaPickerActivity;
import com.welrira.media.picker.model.MediaModel;
import com.welrira.media.picker.model.MediaPickerParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import rxhttp.wrapper.param.RxHttp;

@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {

    @Test
    public void firstRunAsksForConsentOnceAndLaterRunsGoStraightToTheSplash() {
        // The first build has no stored answer, so the consent dialog must show; declining must
        // finish the screen without starting any other activity.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.no).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());

        // A second launch shows the dialog again, which proves a decline was not stored; accepting
        // then starts the splash and finishes this screen.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.yes).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // After an accept, a third launch creates no dialog: the latest dialog is still the one
        // from the second run, and the splash starts straight away.
        assertSame(consent, ShadowDialog.getLatestDialog());
        assertEquals(SplashActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashTakesTheConfigFromTheBackendThenGoesToTheMainScreen() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server address to
        // build the backend URL.
        HttpServer server = BackendServer.start(0);
        System.setProperty(RxHttp.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // closeAd is cleared first so that the later assertFalse proves the fetched config left it
        // off; the finally block sets it back to true for other tests.
        AdSettings.closeAd = false;
        try {
            Intent next = splashUntilNext();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // The splash must have copied the fetched config into these static fields before it
            // moved on to the main screen.
            assertEquals("5310027", AdSettings.getAppKey());
            assertEquals("889100011", AdSettings.getAdCodeId());
            assertEquals(1, AdSettings.adMode);
            assertEquals(60 * 1000, AdActivity.adDelayMillis);
            assertFalse(AdSettings.closeAd);
        } finally {
            server.stop(0);
            AdSettings.closeAd = true;
        }
    }

    @Test
    public void splashTriesTheConfigThreeTimesThenGoesOn() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // The counter records every request the splash makes; the test expects exactly three
        // before the splash still opens the main screen.
        HttpServer server = failingBackend("/", requests);
        try {
            assertEquals(MainActivity.class.getName(), splashUntilNext().getComponent().getClassName());
            assertEquals(3, requests.get());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Each round advances the looper clock by 50 ms to run posted delays, then sleeps 20 ms of
     * real time so the network thread can answer. Giving up after 300 rounds means 15 s of
     * simulated time and at least 6 s of real sleep.
     */
    private static Intent splashUntilNext() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        throw new AssertionError("the splash went nowhere");
    }

    @Test
    public void tabsSwitchPagesAndTheEditTabOpensArticlesAndTools() {
        // closeAd is static, so it is set here explicitly instead of relying on whatever state
        // another test left.
        AdSettings.closeAd = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUIViewPager pager = main.findViewById(R.id.pager);
        // Tab-to-page mapping: tab2 gives page 1, tab5 gives page 2 and tab1 gives page 0. The
        // selected tab shows its _sel icon, and the one selected before it goes back to _nor.
        tap(main, R.id.tab2);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.fl_camera_container).isShown());
        assertTab(main, R.id.tab2, R.mipmap.tab2_sel);
        assertTab(main, R.id.tab1, R.mipmap.tab1_nor);
        tap(main, R.id.tab5);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.qib_advice).isShown());
        assertTab(main, R.id.tab5, R.mipmap.tab5_sel);
        assertTab(main, R.id.tab2, R.mipmap.tab2_nor);
        tap(main, R.id.tab1);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.rv).isShown());

        RecyclerView articles = main.findViewById(R.id.rv);
        // The home list must hold ten articles. Clicking the third child must pass the matching
        // ArticleModel from ArticleModel.getData() as the "model" extra; the two are compared by
        // filePath.
        assertEquals(10, articles.getAdapter().getItemCount());
        articles.getChildAt(2).performClick();
        Intent detail = next(main);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ArticleModel.getData().get(2).filePath, ((ArticleModel) detail.getSerializableExtra("model")).filePath);

        tap(main, R.id.qtv_more);
        // The -1 default makes a missing "type" extra fail rather than pass silently; the more
        // button must send type 5.
        assertEquals(5, next(main).getIntExtra("type", -1));
        tap(main, R.id.qib1);
        assertEquals(JigsawModelActivity.class.getName(), next(main).getComponent().getClassName());

        tap(main, R.id.qib3);
        // The picker must be opened with request code 3. The test then feeds back result code 4096
        // with one picked path and expects the crop screen to receive that path as "Picture".
        Intent picker = next(main);
        assertEquals(MediaPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, ((MediaPickerParameter) picker.getParcelableExtra("MediaPickerOptions")).getRequestCode());
        MediaModel picked = new MediaModel();
        picked.setPath("/sdcard/Pictures/a.jpg");
        ArrayList<MediaModel> data = new ArrayList<>();
        data.add(picked);
        shadowOf(main).receiveResult(picker, 4096, new Intent().putParcelableArrayListExtra("MediaPickerData", data));
        Intent crop = next(main);
        assertEquals(PsCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/Pictures/a.jpg", crop.getStringExtra("Picture"));
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so assertSame checks which
     * icon resource is shown, not which Drawable object.
     */
    private static void assertTab(Activity activity, int id, int icon) {
        assertSame(activity.getDrawable(icon).getConstantState(), ((ImageView) activity.findViewById(id)).getDrawable().getConstantState());
    }

    /**
     * Idling after the click runs any handlers the click posted before the caller asserts.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The second poll must be empty, so a click that started two screens fails here instead of
     * leaving a stale intent for the next check.
     */
    private static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertNull(shadowOf(activity).getNextStartedActivity());
        return intent;
    }
}
