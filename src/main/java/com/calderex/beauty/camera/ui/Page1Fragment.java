/*
 * Home page: shows a feed ad, a horizontal list of articles 0-7 and a vertical list of articles
 * 8-15. A tap on an article or on either "more" link only stores the choice and calls
 * proceedWithAd. handlePendingAction, posted from onLayoutReady, then opens the article detail or
 * the article list and clears both choices.
 */
package com.calderex.beauty.camera.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calderex.beauty.camera.ad.AdFragment;
import com.calderex.beauty.camera.adapter.ArticleAdapter;
import com.calderex.beauty.camera.adapter.ArticleAdapter2;
import com.calderex.beauty.camera.common.DetailActivity;
import com.calderex.beauty.camera.model.ArticleModel;
import com.calderex.beauty.camera.ui.second.MoreArticleActivity;

import com.calderex.beauty.camera.R;

public class Page1Fragment extends AdFragment {
    @BindView(R.id.rv1)
    RecyclerView rv1;
    @BindView(R.id.rv2)
    RecyclerView rv2;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    private ArticleModel selectedArticle;
    /**
     * -1 means none; onClick stores 1 or 2, which is passed to MoreArticleActivity.start.
     */
    private int pendingAction = -1;

    private ArticleAdapter articleAdapter;
    private ArticleAdapter2 secondAdapter;

    /**
     * A selected article wins over a pending "more" action. Both are cleared afterwards, so each
     * tap is handled once.
     */
    private void handlePendingAction() {
        if (null != selectedArticle) {
            DetailActivity.launch(getContext(), selectedArticle);
        } else if (pendingAction != -1) {
            MoreArticleActivity.start(activity, pendingAction);
        }

        selectedArticle = null;
        pendingAction = -1;
    }

    private void onArticleItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedArticle = this.articleAdapter.getItem(position);
        proceedWithAd();
    }

    /**
     * position indexes secondAdapter, whose data starts at article 8.
     */
    private void onSecondArticleItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedArticle = this.secondAdapter.getItem(position);
        proceedWithAd();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page1;
    }

    @Override
    protected void initViews() {
        showFeedAd(flFeed);
        rv1.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The two sublists split articles 0-15 between the lists, so getData must hold at least
        // sixteen.
        this.articleAdapter = new ArticleAdapter(ArticleModel.getData().subList(0, 8));
        rv1.setAdapter(this.articleAdapter);
        this.articleAdapter.setOnItemClickListener((adapter, view, position) -> {
            this.onArticleItemClick(adapter, view, position);
        });

        rv2.setLayoutManager(new LinearLayoutManager(context));
        this.secondAdapter = new ArticleAdapter2(ArticleModel.getData().subList(8, 16));
        rv2.setAdapter(secondAdapter);
        this.secondAdapter.setOnItemClickListener((adapter, view, position) -> {
            this.onSecondArticleItemClick(adapter, view, position);
        });

    }

    @Override
    protected void onLayoutReady() {
        // post runs handlePendingAction on a later main-thread turn instead of inside
        // onLayoutReady.
        flFeed.post(() -> this.handlePendingAction());
    }

    @OnClick({R.id.qtv_more, R.id.qtv_more2})
    public void onClick(View view) {
        // An id not listed leaves pendingAction unchanged, but proceedWithAd still runs.
        switch (view.getId()) {
            case R.id.qtv_more:
                pendingAction = 1;
                break;
            case R.id.qtv_more2:
                pendingAction = 2;
                break;
        }

        this.proceedWithAd();
    }
}
