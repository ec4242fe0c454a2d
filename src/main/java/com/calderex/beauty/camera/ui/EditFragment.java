/*
 * Editing tab: shows a feed ad and a two-column grid of the first ten articles, and routes
 * tool-button and article taps through the ad step. A tap only records its choice, in
 * pendingAction or selectedArticle, and calls proceedWithAd. The choice is acted on in
 * handlePendingAction, posted from onLayoutReady, which opens a screen or launches the image
 * picker. The picker result returns to onMediaPicked, whose request code picks the editing
 * activity for the chosen image.
 */
package com.calderex.beauty.camera.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calderex.beauty.camera.ad.AdFragment;
import com.calderex.beauty.camera.adapter.ArticleAdapter;
import com.calderex.beauty.camera.common.DetailActivity;
import com.calderex.beauty.camera.model.ArticleModel;
import com.calderex.beauty.camera.space.GridSpaceItemDecoration;
import com.calderex.beauty.camera.ui.second.JigsawModelActivity;
import com.calderex.beauty.camera.ui.second.MattingActivity;
import com.calderex.beauty.camera.ui.second.MoreArticleActivity;
import com.calderex.beauty.camera.ui.second.PsActivity;
import com.calderex.beauty.camera.ui.second.PsCropActivity;
import com.calderex.beauty.camera.ui.second.PsFilterActivity;
import com.calderex.beauty.camera.ui.second.PsMosaicActivity;
import com.calderex.beauty.camera.util.DisplayUtils;
import com.calderex.beauty.camera.util.StickerAssets;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.welrira.media.picker.model.MediaPickerParameter;
import com.welrira.media.picker.result.MediaPickerResult;
import com.welrira.media.picker.result.contract.MediaPickerContract;

import com.calderex.beauty.camera.R;

public class EditFragment extends AdFragment {
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(R.id.rv)
    RecyclerView rv;

    private ArticleModel selectedArticle;
    /**
     * -1 means no button action is waiting; onClick stores 1 to 5, and the same value is used as
     * the picker's request code.
     */
    private int pendingAction = -1;
    private ArticleAdapter articleAdapter;
    /**
     * Registered in onAttach; handlePendingAction launches it with the pending code.
     */
    private ActivityResultLauncher<MediaPickerParameter> mediaPickerLauncher;

    /**
     * A pending button action wins over a selected article. Code 5 opens the article list, 1 opens
     * the jigsaw screen, and any other code launches the image picker with that code.
     */
    private void handlePendingAction() {
        if (pendingAction != -1) {
            if (pendingAction == 5) {
                MoreArticleActivity.start(activity, pendingAction);
            }else if (pendingAction == 1){
                startActivity(new Intent(activity, JigsawModelActivity.class));
            }else {
                mediaPickerLauncher.launch(new MediaPickerParameter().image().requestCode(pendingAction));
            }
        } else if (null != selectedArticle) {
            DetailActivity.launch(getContext(), selectedArticle);
        }

        // Only pendingAction is reset, so selectedArticle stays set until the next article tap
        // replaces it.
        pendingAction = -1;
    }

    private void onArticleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes articleAdapter's data, the first ten articles.
        selectedArticle = this.articleAdapter.getItem(position);
        proceedWithAd();
    }

    private void onMediaPicked(MediaPickerResult result) {
        // Nothing happens unless isPicker is true; each handled code passes the first picked path
        // to a different editor.
        if (result.isPicker()) {
            switch (result.getRequestCode()) {
                case 5:
                    PsActivity.companion.start(context, result.getFirstPath());
                    break;
                case 4:
                    PsFilterActivity.LAUNCHER.start(context, result.getFirstPath());
                    break;
                case 3:
                    PsCropActivity.Companion.start(context, result.getFirstPath());
                    break;
                case 2:
                    // Decodes the picked image into the shared StickerAssets.bitmap, bounded by
                    // halves of the screen width and height. MattingActivity is then started without a path,
                    // so the bitmap must be set before the start.
                    StickerAssets.bitmap= DisplayUtils.decodeBitmap(result.getFirstPath(), QMUIDisplayHelper.getScreenWidth(context)/2,QMUIDisplayHelper.getScreenHeight(context)/2);
                    startActivity(new Intent(activity, MattingActivity.class));
                    break;
                case 1:
                    PsMosaicActivity.companion.start(context, result.getFirstPath());
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit;
    }

    @Override
    protected void initViews() {
        showFeedAd(flFeed);

        // The 2 must match the spanCount passed to GridSpaceItemDecoration, which works out
        // columns on its own.
        rv.setLayoutManager(new GridLayoutManager(context, 2));
        rv.addItemDecoration(new GridSpaceItemDecoration( 2, QMUIDisplayHelper.dp2px(activity, 20), QMUIDisplayHelper.dp2px(activity, 11)));
        // subList(0, 10) needs getData to hold at least ten articles, or it throws
        // IndexOutOfBoundsException.
        this.articleAdapter = new ArticleAdapter(ArticleModel.getData().subList(0, 10));
        rv.setAdapter(this.articleAdapter);
        this.articleAdapter.setOnItemClickListener((adapter, view, position) -> {
            this.onArticleItemClick(adapter, view, position);
        });
    }

    @Override
    protected void onLayoutReady() {
        // post runs handlePendingAction on a later main-thread turn instead of inside
        // onLayoutReady.
        flFeed.post(() -> this.handlePendingAction());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered in onAttach, before the fragment is started, as registerForActivityResult
        // requires; results go to onMediaPicked.
        this.mediaPickerLauncher = this.registerForActivityResult(new MediaPickerContract(), (result) -> {
            this.onMediaPicked(result);
        });
    }

    @OnClick({R.id.qib1, R.id.qib2, R.id.qib3, R.id.qib4, R.id.qtv_more})
    public void onClick(View view) {
        // An id not listed leaves pendingAction as it was, yet proceedWithAd still runs.
        switch (view.getId()) {
            case R.id.qib1:
                pendingAction = 1;
                break;
            case R.id.qib2:
                pendingAction = 2;
                break;
            case R.id.qib3:
                pendingAction = 3;
                break;
            case R.id.qib4:
                pendingAction = 4;
                break;
            case R.id.qtv_more:
                pendingAction = 5;
                break;
        }
        this.proceedWithAd();
    }
}
