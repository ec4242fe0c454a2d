/*
 * Exercises PrivacyChecker's first-run dialog and the pages shown by PrivacyActivity. A callback
 * records each answer into a list. Agreeing must be remembered so that showIfFirst returns false
 * afterwards, while declining must let the dialog show again. The page tests point RxHttp at a
 * local backend through a system property, which is cleared after each test, and they poll until
 * the WebView has loaded a URL.
 */
package com.calderex.beauty.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.calderex.beauty.camera.common.PrivacyActivity;
import com.calderex.beauty.camera.mine.AdviceActivity;
import com.calderex.beauty.camera.mine.PrivacyChecker;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import backend.BackendServer;
import rxhttp.wrapper.param.RxHttp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    /**
     * Callback calls are recorded in order, so the assertions check both which answer fired and
     * that it fired only once.
     */
    private final List<String> answers = new ArrayList<>();
    private final PrivacyChecker.PrivacyCallback callback = new PrivacyChecker.PrivacyCallback() {
        @Override
        public void onDisagree() {
            answers.add("disagree");
        }

        @Override
        public void onAgree() {
            answers.add("agree");
        }
    };

    @After
    public void clearBackend() {
        System.clearProperty(RxHttp.BACKEND_PROPERTY);
    }

    @Test
    public void agreeIsStoredAndTheDialogComesOnlyOnce() {
        AdviceActivity host = Robolectric.setupActivity(AdviceActivity.class);
        // showIfFirst returns true when it shows the dialog.
        assertTrue(PrivacyChecker.showIfFirst(host, callback));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yes).performClick();
        assertEquals(List.of("agree"), answers);
        assertFalse(dialog.isShowing());

        assertFalse(PrivacyChecker.showIfFirst(host, callback));
        // The later call returns false, and no new dialog is created: the latest dialog is still
        // the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void declineStoresNothingAndTheDialogComesAgain() {
        AdviceActivity host = Robolectric.setupActivity(AdviceActivity.class);
        PrivacyChecker.showIfFirst(host, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no).performClick();
        assertEquals(List.of("disagree"), answers);
        assertFalse(dialog.isShowing());

        assertTrue(PrivacyChecker.showIfFirst(host, callback));
        // After a decline, the next call shows a new dialog instance.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theTwoLinksSelectTheirTitlesAndOpenThePages() {
        AdviceActivity host = Robolectric.setupActivity(AdviceActivity.class);
        PrivacyChecker.showIfFirst(host, callback);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        Spanned text = (Spanned) message.getText();
        // Sorting by start offset makes each index match the link's position in the text, whatever
        // order getSpans returns. The first link must read as the agreement title and open type 1;
        // the second must read as the privacy title and open type 0.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        String[] titles = {"用户协议", "隐私政策"};
        int[] types = {1, 0};
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(message);
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getIntExtra("type", -1));
        }
    }

    @Test
    public void pagesComeFromTheBackend() throws Exception {
        // With the backend up, type 0 must load the privacy URL and type 1 the agreement URL.
        HttpServer server = BackendServer.start(0);
        System.setProperty(RxHttp.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            assertEquals("https://policy.example/m/privacy/huawei.html", shownPage(0).getUrl());
            assertEquals("https://policy.example/m/agreement/huawei.html", shownPage(1).getUrl());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void bundledPagesWhenTheBackendIsDownWithTheNamesFilledIn() throws Exception {
        // Starting and then stopping the server yields a port with nothing listening, so the
        // request fails and the screen must fall back to its bundled asset pages.
        HttpServer server = BackendServer.start(0);
        server.stop(0);
        System.setProperty(RxHttp.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        assertEquals("file:///android_asset/privacy_policy.html", shownPage(0).getUrl());
        WebView page = shownPage(1);
        assertEquals("file:///android_asset/user_agreement.html", page.getUrl());
        // Calling the client's onPageFinished stands in for the page finishing to load; the screen
        // must then have run the script that fills in the app name.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        assertEquals("textModify('Calderex相机')", shadowOf(page).getLastEvaluatedJavascript());
    }

    /**
     * Waits for at most 250 rounds of 20 ms of real time, about 5 s, idling the main looper each
     * round so results posted from the network thread are applied. The page is returned even if no
     * URL loaded, and the caller's assertion then fails.
     */
    private static WebView shownPage(int type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type);
        WebView page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get().findViewById(R.id.webView);
        for (int i = 0; i < 250 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }
}
