/*
 * Shows a bundled article. launch puts an ArticleModel into the intent, and initData reads its
 * title and asset file. loadArticleContent rewrites that HTML on a background thread and hands the
 * result to the web view on the UI thread: images are made full width, link targets are removed
 * and elements with class reply-read are dropped. A loading dialog covers the parse, and a banner
 * ad is requested into the two banner containers.
 */
package com.calderex.beauty.camera.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.calderex.beauty.camera.util.StickerAssets;
import com.calderex.beauty.camera.ad.AdActivity;
import com.calderex.beauty.camera.model.ArticleModel;
import com.calderex.beauty.camera.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.calderex.beauty.camera.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailActivity extends AdActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.webView)
    ProgressWebView webView;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    /**
     * Parsing runs off the main thread; every UI step is posted through topBar, so dialogs and the
     * WebView are touched only on the main thread, and both the success and failure paths dismiss
     * the loading dialog first.
     */
    private void loadArticleContent(String content) {
        showLoading("加载中...");
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Element html = Jsoup.parse(content);
                    Elements elements = html.getElementsByTag("img");
                    for (Element e : elements) {
                        // Inline style is removed so the width and height attributes set next are
                        // what size each image.
                        e.removeAttr("style");
                        e.attr("width", "100%").attr("height", "auto");
                    }
                    elements = html.getElementsByTag("a");
                    for (Element e : elements) {
                        e.removeAttr("href");
                    }
                    Elements elementsByClass = html.getElementsByClass("reply-read");
                    if (elementsByClass != null) {
                        elementsByClass.remove();
                    }
                    final String html0 = html.html();
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            // The base URL is the bundled article folder, so the article's
                            // relative image paths resolve to its asset files.
                            webView.loadDataWithBaseURL("file:///android_asset/article/", html0, "text/html", "utf-8", null);
                        }
                    });
                } catch (Exception e) {
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            showFailTip(topBar, "加载失败，请重试！");
                        }
                    });
                }
            }
        };
        thread.start();
    }

    @Override
    protected void initData() {
        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            onBackClicked(v);
        });
        Intent intent = getIntent();
        // Requires the "model" extra written by launch; without it articleModel is null and the
        // title lookup on the next line fails.
        ArticleModel articleModel = (ArticleModel) intent.getSerializableExtra("model");
        topBar.setTitle(articleModel.title);
        String content = StickerAssets.readAssetText(articleModel.filePath);
        loadArticleContent(content);

        ViewGroup viewGroup = findViewById(R.id.bannerView2);
        showBanner(bannerView, viewGroup);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * ArticleModel travels as a Serializable extra under "model", the key initData reads back.
     */
    public static void launch(Context context, ArticleModel model) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }
}
