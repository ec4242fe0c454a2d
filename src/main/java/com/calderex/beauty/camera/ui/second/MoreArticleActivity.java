/*
 * Shows a two-column grid of articles taken from entries 10 through 29 of ArticleModel.getData(),
 * and opens DetailActivity for the one tapped. The view fields are filled in by
 * MoreArticleActivity_ViewBinding from their ids.
 */
package com.calderex.beauty.camera.ui.second;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calderex.beauty.camera.ad.AdActivity;
import com.calderex.beauty.camera.adapter.ArticleAdapter;
import com.calderex.beauty.camera.common.DetailActivity;
import com.calderex.beauty.camera.model.ArticleModel;
import com.calderex.beauty.camera.space.GridSpaceItemDecoration;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.calderex.beauty.camera.R;

public class MoreArticleActivity extends AdActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    private ArticleAdapter articleAdapter;
    /**
     * Keeps the most recently tapped article after it is passed to DetailActivity.
     */
    private ArticleModel selectedArticle;

    private void onBackClicked(View v) {
        finish();
    }

    private void onArticleClicked(BaseQuickAdapter adapter, View view, int position) {
        selectedArticle = articleAdapter.getItem(position);
        DetailActivity.launch(activity, selectedArticle);
    }

    /**
     * Launches this screen from any context, putting the given type under the "type" extra.
     */
    public static void start(Context from, int type) {
        Intent starter = new Intent(from, MoreArticleActivity.class);
        starter.putExtra("type", type);
        from.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_article;
    }

    @Override
    protected void initViews() {
        getIntent().getIntExtra("type", -1);
        topBar.setTitle("更多");
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClicked(v));

        list1.setLayoutManager(new GridLayoutManager(activity, 2));
        // Sets the spacing for the two-column grid, converting 20 dp and 11 dp to pixels for the
        // current display.
        list1.addItemDecoration(new GridSpaceItemDecoration(2, QMUIDisplayHelper.dp2px(context, 20), QMUIDisplayHelper.dp2px(context, 11)));
        // subList(10, 30) yields 20 items and throws unless getData() returns at least 30 entries.
        articleAdapter = new ArticleAdapter(ArticleModel.getData().subList(10, 30));
        list1.setAdapter(articleAdapter);
        articleAdapter.setOnItemClickListener((adapter, view, position) -> onArticleClicked(adapter, view, position));

    }
}
