/*
 * Tests the ICP number lookup screen. The screen takes the number from the "provider" extra,
 * queries the backend and shows either the filed record or a red not-filed text. Backends are
 * local HTTP servers: BackendServer for a known record, and the TestUi helpers for a fixed reply
 * or for counting requests. The backend property is set per test and cleared afterwards.
 */
package com.calderex.beauty.camera;

import static com.calderex.beauty.camera.TestUi.await;
import static com.calderex.beauty.camera.TestUi.backend;
import static com.calderex.beauty.camera.TestUi.failingBackend;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calderex.beauty.camera.mine.ProviderActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import rxhttp.wrapper.param.RxHttp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProviderActivityTest {

    @After
    public void clearBackend() {
        // The system property is global to the JVM, so it is cleared to keep later tests off this
        // test's server.
        System.clearProperty(RxHttp.BACKEND_PROPERTY);
    }

    @Test
    public void aFiledNumberShowsItsRecordAndAnUnknownOneTheRedText() throws Exception {
        HttpServer server = BackendServer.start(0);
        System.setProperty(RxHttp.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            ProviderActivity activity = open("粤ICP备20260001号-1A");
            TextView result = activity.findViewById(R.id.result);
            // await polls until the lookup has written a result.
            await(() -> result.length() > 0);
            assertEquals("App名称: Calderex相机\n\n网站备案/许可证号:粤ICP备20260001号-1A\n\n主办单位名称:Calderex工作室"
                    + "\n\n审核日期:2026-01-15\n\n主办单位性质:个人", result.getText().toString());
            // A filed record is shown in this colour; the unknown number below must switch to the
            // red value 0xFFFF0606.
            assertEquals(0xFF2E00E5, result.getCurrentTextColor());

            ((EditText) activity.findViewById(R.id.search)).setText(" 粤ICP备00000000号 ");
            activity.findViewById(R.id.qib_search).performClick();
            // The test waits on the colour change rather than on text length, because the view
            // still holds the first record's text.
            await(() -> result.getCurrentTextColor() != 0xFF2E00E5);
            assertEquals("App未备案/备案号填写错误", result.getText().toString());
            assertEquals(0xFFFF0606, result.getCurrentTextColor());
            assertEquals("查询失败，请稍候再试", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailingLookupIsTriedThreeTimesInAll() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = failingBackend("/api/icp", requests);
        try {
            ProviderActivity activity = open("粤ICP备20260001号-1A");
            // After the first toast, a further 200 ms and an idle let any remaining retries land,
            // so the request count of 3 is final when it is read.
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("查询失败，请稍候再试", ShadowToast.getTextOfLatestToast());
            assertEquals(3, requests.get());
            // A lookup that fails every time leaves the result view empty.
            assertEquals(0, ((TextView) activity.findViewById(R.id.result)).length());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aNumberWithNoRecordShowsTheRedText() throws Exception {
        // A reply with code 200, total "0" and an empty list must be treated as having no record.
        HttpServer server = backend("/api/icp", new AtomicInteger(), 200, "{\"code\":200,\"data\":{\"total\":\"0\",\"list\":\"[]\"}}");
        try {
            TextView result = open("粤ICP备00000000号").findViewById(R.id.result);
            await(() -> result.length() > 0);
            assertEquals("App未备案/备案号填写错误", result.getText().toString());
            assertEquals(0xFFFF0606, result.getCurrentTextColor());
        } finally {
            server.stop(0);
        }
    }

    private static ProviderActivity open(String provider) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProviderActivity.class).putExtra("provider", provider);
        return Robolectric.buildActivity(ProviderActivity.class, intent).setup().get();
    }
}
