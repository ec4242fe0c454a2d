package com.calderex.beauty.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.InetSocketAddress;

import h.f.i.p;
import io.reactivex.observers.DefaultObserver;
import android.view.View;

import com.calderex.beauty.camera.ad.AdActivity;
import com.calderex.beauty.camera.ad.AdFragment;
import com.calderex.beauty.camera.ad.AdSettings;
import com.calderex.beauty.camera.ad.TTAdManager;
import com.calderex.beauty.camera.mine.AdviceActivity;

import com.calderex.beauty.camera.model.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    /** A tab fragment in the shape of the app's: it reads its own view in initViews. */
    public static class ProbeFragment extends AdFragment {
        View seenInInitViews;
        int hooks;

        @Override
        protected int getLayoutId() {
            return R.layout.activity_advice;
        }

        @Override
        protected void initViews() {
            seenInInitViews = requireView().findViewById(R.id.edit_des);
        }

        @Override
        protected void onLayoutReady() {
            hooks++;
        }

        void tap() {
            proceedWithAd();
        }
    }

    @Test
    public void fragmentViewsAreReadyInInitViewsAndAdStepReachesHook() {
        AdviceActivity host = Robolectric.setupActivity(AdviceActivity.class);
        ProbeFragment fragment = new ProbeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.seenInInitViews);

        // ads off: the hook runs at once
        AdSettings.closeAd = true;
        fragment.tap();
        assertEquals(1, fragment.hooks);

        // ads on, but the SDK has no ad to give: the hook still runs, once
        AdSettings.closeAd = false;
        TTAdManager.init(new com.bytedance.sdk.openadsdk.TTAdSdk.Callback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        AdActivity.lastShowTime = 0;
        fragment.tap();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fragment.hooks);
    }

    @Test
    public void requestsGoToTheBackendSettingAndAnswersArriveParsedOnTheMainThread() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/m/api/queryConfigByKey", exchange -> {
            byte[] body = ("{\"code\":200,\"closeAd\":1,\"obj\":{\"key\":\"" + exchange.getRequestURI().getQuery() + "\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(p.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            AdviceActivity owner = Robolectric.setupActivity(AdviceActivity.class);
            AdConfigModel[] answer = new AdConfigModel[1];
            Thread[] thread = new Thread[1];
            p.n("api/queryConfigByKey").q("key", "k1").b(AdConfigModel.class).as(RxLife.c(owner)).a(new DefaultObserver<AdConfigModel>() {
                @Override
                public void onNext(AdConfigModel model) {
                    answer[0] = model;
                    thread[0] = Thread.currentThread();
                }

                @Override
                public void onError(Throwable e) {
                    throw new AssertionError(e);
                }

                @Override
                public void onComplete() {
                }
            });
            for (int i = 0; i < 200 && answer[0] == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(200, answer[0].getCode());
            assertEquals(1, answer[0].getCloseAd());
            assertEquals("key=k1", answer[0].getObj().get("key"));
            assertEquals(Looper.getMainLooper().getThread(), thread[0]);
        } finally {
            System.clearProperty(p.BACKEND_PROPERTY);
            server.stop(0);
        }
    }
}
