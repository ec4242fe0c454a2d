/*
 * Robolectric tests of the bundled article screens, each driving the real activity or fragment.
 * The detail page loads a cleaned copy of an article's bundled HTML into its web view. The more
 * list shows a slice of ArticleModel.getData(). The first tab shows two groups of eight whose taps
 * start the detail or more screen. Which screen each tap started is read from the host's shadow
 * queue of started intents.
 */
package com.calderex.beauty.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calderex.beauty.camera.common.DetailActivity;
import com.calderex.beauty.camera.model.ArticleModel;
import com.calderex.beauty.camera.ui.Page1Fragment;
import com.calderex.beauty.camera.ui.second.MoreArticleActivity;
import com.calderex.beauty.camera.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @Test
    public void detailShowsTheCleanedBundledArticle() throws Exception {
        // Index 4 picks one bundled article, which the screen receives as a serializable extra
        // under "model".
        ArticleModel model = ArticleModel.getData().get(4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("model", model);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        QMUITopBarLayout topBar = activity.findViewById(R.id.topBar);
        assertEquals(model.title, topBar.getTitleView().getText().toString());

        ProgressWebView webView = activity.findViewById(R.id.webView);
        // Polls up to 200 times, 10 ms apart (about 2 s), idling the main looper each time so work
        // handed back to the main thread can reach the web view.
        ShadowWebView.LoadDataWithBaseURL loaded = null;
        for (int i = 0; i < 200 && loaded == null; i++) { // jsoup runs on its own thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
        }
        assertNotNull(loaded);
        // Parsing against the base URL lets relative image paths resolve the way the web view
        // would resolve them.
        Document page = Jsoup.parse(loaded.data, loaded.baseUrl);
        assertEquals(model.title, page.select("h1").text());
        // The cleaned page sizes images to the full width and drops their inline style; anchors
        // remain but lose their href, and .reply-read elements are removed.
        assertEquals("100%", page.select("img").attr("width"));
        assertFalse(page.select("img").hasAttr("style"));
        assertTrue(page.select("a").size() > 0 && page.select("a[href]").isEmpty());
        assertTrue(page.select(".reply-read").isEmpty());
        // the picture the page names is a bundled file
        String path = new URL(new URL(loaded.baseUrl), page.select("img").attr("src")).getPath();
        // Stripping the /android_asset/ prefix gives the AssetManager path; open throws if no such
        // file is bundled, which fails the test.
        activity.getAssets().open(path.substring("/android_asset/".length())).close();

        // The progress bar is the web view's first child: progress 40 shows it at that value, and
        // 100 hides it.
        ProgressBar bar = (ProgressBar) webView.getChildAt(0);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void moreListsArticles10To29AndATapOpensThatArticle() {
        List<ArticleModel> all = ArticleModel.getData();
        // Type 5 selects articles 10 to 29: 20 rows, the first being article 10.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreArticleActivity.class).putExtra("type", 5);
        MoreArticleActivity activity = Robolectric.buildActivity(MoreArticleActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list1);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(all.get(10).title, title(list.getChildAt(0)));

        // Row 3 of this list is article 13 (10 + 3), and the tap must start exactly one screen.
        list.getChildAt(3).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(all.get(13).filePath, ((ArticleModel) started.getSerializableExtra("model")).filePath);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void page1ListsTwoGroupsOfEightAndEachTapStartsOneScreen() {
        List<ArticleModel> all = ArticleModel.getData();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its lists exist when they are looked
        // up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Page1Fragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv1 = host.findViewById(R.id.rv1);
        RecyclerView rv2 = host.findViewById(R.id.rv2);
        // rv1 holds articles 0 to 7 and rv2 holds articles 8 to 15, so row 2 of rv2 maps to
        // article 10.
        assertEquals(8, rv1.getAdapter().getItemCount());
        assertEquals(8, rv2.getAdapter().getItemCount());
        assertEquals(all.get(0).title, title(rv1.getChildAt(0)));
        assertEquals(all.get(8).title, title(rv2.getChildAt(0)));
        assertEquals(all.get(8).title2, ((TextView) rv2.getChildAt(0).findViewById(R.id.des)).getText().toString());

        rv1.getChildAt(1).performClick();
        assertEquals(all.get(1).filePath, ((ArticleModel) nextStart(host, DetailActivity.class).getSerializableExtra("model")).filePath);
        rv2.getChildAt(2).performClick();
        assertEquals(all.get(10).filePath, ((ArticleModel) nextStart(host, DetailActivity.class).getSerializableExtra("model")).filePath);
        // The two more buttons open the more screen with type 1 and type 2.
        host.findViewById(R.id.qtv_more).performClick();
        assertEquals(1, nextStart(host, MoreArticleActivity.class).getIntExtra("type", -1));
        host.findViewById(R.id.qtv_more2).performClick();
        assertEquals(2, nextStart(host, MoreArticleActivity.class).getIntExtra("type", -1));
    }

    private static String title(View item) {
        return ((TextView) item.findViewById(R.id.title)).getText().toString();
    }

    /** The one screen a tap started once its ad step has run; no second start follows. */
    private static Intent nextStart(FragmentActivity host, Class<?> screen) {
        // Idling runs the ad step queued by the tap, so the start is on the queue before it is
        // read and its class is compared.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(host).getNextStartedActivity());
        return started;
    }
}
