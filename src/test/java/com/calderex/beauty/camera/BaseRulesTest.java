/*
 * Robolectric checks of shared building blocks. An AdFragment subclass sees its own view in
 * initViews and reaches onLayoutReady through the ad step, whether ads are off or the SDK has
 * nothing to show. RxHttp requests go to the backend named by a system property and deliver parsed
 * AdConfigModel objects on the main thread. Three grid item decorations yield measured per-item
 * offsets. The tests set the static state they depend on (AdSettings.closeAd,
 * AdActivity.lastShowTime, the backend property) themselves.
 */
package com.calderex.beauty.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rxhttp.wrapper.param.RxHttp;
import io.reactivex.observers.DefaultObserver;
import android.view.View;

import com.calderex.beauty.camera.ad.AdActivity;
import com.calderex.beauty.camera.ad.AdFragment;
import com.calderex.beauty.camera.ad.AdSettings;
import com.calderex.beauty.camera.ad.TTAdManager;
import com.calderex.beauty.camera.mine.AdviceActivity;

import com.calderex.beauty.camera.model.AdConfigModel;
import com.calderex.beauty.camera.space.GridItemDecoration;
import com.calderex.beauty.camera.space.GridSectionAverageGapItemDecoration;
import com.calderex.beauty.camera.space.GridSpacingItemDecoration;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.entity.JSectionEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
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
        /**
         * Set in initViews; it is non-null only if the fragment's view already exists at that
         * point.
         */
        View seenInInitViews;
        /**
         * Counts onLayoutReady calls; each tap is expected to add exactly one.
         */
        int hooks;

        @Override
        protected int getLayoutId() {
            // Borrows the feedback screen's layout so that R.id.edit_des is there to look up.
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
            // Goes through the fragment's ad gate; the test counts how often this reaches
            // onLayoutReady.
            proceedWithAd();
        }
    }

    @Test
    public void fragmentViewsAreReadyInInitViewsAndAdStepReachesHook() {
        AdviceActivity host = Robolectric.setupActivity(AdviceActivity.class);
        ProbeFragment fragment = new ProbeFragment();
        // commitNow runs view creation synchronously, so initViews has already run when the field
        // is checked.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.seenInInitViews);

        // ads off: the hook runs at once
        AdSettings.closeAd = true;
        fragment.tap();
        assertEquals(1, fragment.hooks);

        // ads on, but the SDK has no ad to give: the hook still runs, once
        AdSettings.closeAd = false;
        // The callbacks are empty because only the fragment's hook is checked, not how the SDK
        // setup ends.
        TTAdManager.init(new com.bytedance.sdk.openadsdk.TTAdSdk.Callback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Resets the shared static last show time before the tap, so the outcome does not depend
        // on earlier tests in the same process.
        AdActivity.lastShowTime = 0;
        fragment.tap();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fragment.hooks);
    }

    @Test
    public void requestsGoToTheBackendSettingAndAnswersArriveParsedOnTheMainThread() throws Exception {
        // Port 0 lets the system pick a free port. The handler echoes the raw query string back as
        // obj.key, so the test sees exactly the query the client sent.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/m/api/queryConfigByKey", exchange -> {
            byte[] body = ("{\"code\":200,\"closeAd\":1,\"obj\":{\"key\":\"" + exchange.getRequestURI().getQuery() + "\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The property is cleared in finally, so later tests do not send requests to this server
        // after it stops.
        System.setProperty(RxHttp.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            AdviceActivity owner = Robolectric.setupActivity(AdviceActivity.class);
            // One-element arrays let the anonymous observer hand its result and thread back to the
            // test method.
            AdConfigModel[] answer = new AdConfigModel[1];
            Thread[] thread = new Thread[1];
            // The path has no /m/ prefix and the backend URL has no path, yet the server only
            // serves /m/api/..., so an answer proves the client adds that prefix. RxLife.asOnMain
            // ties delivery to the activity and the main thread.
            RxHttp.get("api/queryConfigByKey").add("key", "k1").asClass(AdConfigModel.class).as(RxLife.asOnMain(owner)).subscribe(new DefaultObserver<AdConfigModel>() {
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
            // Polls up to 200 times, 20 ms apart. Idling is needed because delivery is queued on
            // the main looper, which Robolectric runs only when asked.
            for (int i = 0; i < 200 && answer[0] == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(200, answer[0].getCode());
            assertEquals(1, answer[0].getCloseAd());
            // The echoed query shows that the key parameter was sent as key=k1.
            assertEquals("key=k1", answer[0].getObj().get("key"));
            assertEquals(Looper.getMainLooper().getThread(), thread[0]);
        } finally {
            System.clearProperty(RxHttp.BACKEND_PROPERTY);
            server.stop(0);
        }
    }

    /** A grid item; a header opens a section. */
    static class Entry extends JSectionEntity {
        final boolean header;

        Entry(boolean header) {
            this.header = header;
        }

        @Override
        public boolean isHeader() {
            return header;
        }
    }

    /** Left, top, right and bottom offsets of the items laid out in three columns (density 1: dp = px). */
    private static int[][] offsets(AdviceActivity host, RecyclerView.ItemDecoration decoration, boolean... headers) {
        List<Entry> entries = new ArrayList<>();
        for (boolean header : headers) entries.add(new Entry(header));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new GridLayoutManager(host, 3));
        // Both layouts are the same platform row, since only decoration offsets are measured, not
        // item content.
        list.setAdapter(new BaseSectionQuickAdapter<Entry, BaseViewHolder>(android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_1, entries) {
            @Override
            protected void convertHeader(BaseViewHolder holder, Entry item) {
            }

            @Override
            protected void convert(BaseViewHolder holder, Entry item) {
            }
        });
        list.addItemDecoration(decoration);
        host.setContentView(list);
        // Idling lays the list out, so each position has a view holder and computed decoration
        // insets.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        int[][] offsets = new int[headers.length][];
        for (int i = 0; i < headers.length; i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            offsets[i] = new int[]{manager.getLeftDecorationWidth(item), manager.getTopDecorationHeight(item),
                    manager.getRightDecorationWidth(item), manager.getBottomDecorationHeight(item)};
        }
        return offsets;
    }

    @Test
    public void gridDecorationsSpaceTheItemsTheyAreGiven() {
        AdviceActivity host = Robolectric.setupActivity(AdviceActivity.class);
        // sections 1-3 and 5-6: edge gap 10 and inner gap 8 share 12 px per item
        int[][] sections = offsets(host, new GridSectionAverageGapItemDecoration(8, 4, 10, 6), true, false, false, false, true, false, false);
        // The header at 0 gets no offsets. In the first section the left item gets 10 and 2, the
        // middle gets 6 and 6, and the right gets 2 and 10. Each item's sides add to 12, and
        // neighbours meet at 2 + 6 = 8; 6 is applied top and bottom.
        assertEquals("[0, 0, 0, 0]", Arrays.toString(sections[0]));
        assertEquals("[10, 6, 2, 6]", Arrays.toString(sections[1]));
        assertEquals("[6, 6, 6, 6]", Arrays.toString(sections[2]));
        assertEquals("[2, 6, 10, 6]", Arrays.toString(sections[3]));
        // Item 5 follows the header at 4, so it opens a new section and again takes the left-edge
        // offsets.
        assertEquals("[10, 6, 2, 6]", Arrays.toString(sections[5]));

        // Three columns share four 12 px gaps, so each item gets 16 horizontally (12 + 4, 8 + 8).
        // Every item gets 12 below; only the first row gets 5 above, so item 3 on row two has top
        // 0.
        int[][] spacing = offsets(host, new GridSpacingItemDecoration(3, 12, 5, true, 0), false, false, false, false);
        assertEquals("[12, 5, 4, 12]", Arrays.toString(spacing[0]));
        assertEquals("[8, 5, 8, 12]", Arrays.toString(spacing[1]));
        assertEquals("[12, 0, 4, 12]", Arrays.toString(spacing[3]));

        GradientDrawable divider = new GradientDrawable();
        divider.setSize(4, 4);
        // A 4x4 drawable in a vertical grid: the first item gets no offset and the second gets the
        // drawable's 4 px as its top.
        int[][] divided = offsets(host, new GridItemDecoration(divider, GridLayoutManager.VERTICAL), false, false);
        assertEquals("[0, 0, 0, 0]", Arrays.toString(divided[0]));
        assertEquals("[0, 4, 0, 0]", Arrays.toString(divided[1]));
    }
}
