/*
 * Shows a two-column grid of images chosen by an intent type, and opens a tapped image in a
 * full-screen preview once storage access is granted. initViews builds the grid and adapter, then
 * loadData, posted to the list, fills dataList from a database query and hands it to the adapter
 * half a second later.
 */
package com.calderex.beauty.camera.ui.second;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cc.shinichi.library.ImagePreview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calderex.beauty.camera.util.PermissionUtils;
import com.calderex.beauty.camera.util.DatabaseHelper;
import com.calderex.beauty.camera.ad.AdActivity;
import com.calderex.beauty.camera.adapter.ImageAdapter2;
import com.calderex.beauty.camera.model.DataModel;
import com.calderex.beauty.camera.space.GridSpaceItemDecoration;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import com.calderex.beauty.camera.R;

import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends AdActivity {
    private int type;
    /**
     * Stays empty for types other than 1 and 2, so the grid then shows nothing.
     */
    private List<DataModel> dataList = new ArrayList<>();
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.rv1)
    RecyclerView rv1;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    private ImageAdapter2 adapter;

    private void onBackClick(View view) {
        finish();
    }

    private void openImage(int position) {
        ImagePreview imagePreview = ImagePreview.getInstance();
        imagePreview.setContext(activity);
        imagePreview.setImage(((DataModel) adapter.getItem(position)).content);
        imagePreview.setEnableClickClose(true);
        imagePreview.setShowCloseButton(true);
        imagePreview.start();
    }

    private void requestPermissionAndOpen(int position, QMUIDialog dialog1, int which) {
        // The preview opens only from the grant callback, while the dialog is dismissed right
        // away, whatever the outcome.
        PermissionUtils.requestPermissions(activity, () -> openImage(position), "android.permission.MANAGE_EXTERNAL_STORAGE");
        dialog1.dismiss();
    }

    private void onItemClick(BaseQuickAdapter adapter1, View view, final int position) {
        // When access is already granted, the preview opens at once, using the same steps as
        // openImage.
        if (XXPermissions.isGranted(activity, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ImagePreview imagePreview = ImagePreview.getInstance();
            imagePreview.setContext(activity);
            imagePreview.setImage(((DataModel) adapter.getItem(position)).content);
            imagePreview.setEnableClickClose(true);
            imagePreview.setShowCloseButton(true);
            imagePreview.start();
        } else {
            // Explains the storage permission before asking for it.
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
            builder.setTitle("使用该功能需要以下权限：");
            builder.setMessage("存储权限/照片权限说明:用于在保存壁纸场景中读取和写入相册和文件内容");
            builder.addAction("否", (dialog, index) -> dialog.dismiss());
            builder.addAction("是", (dialog, index) -> requestPermissionAndOpen(position, dialog, index));
            builder.show();
        }
    }

    private void updateData() {
        adapter.setList(dataList);
    }

    private void loadData() {
        int i = type;
        if (i == 1) {
            topBar.setTitle("更多热门");
            // subList(20, 100) keeps results 20 through 99, which is 80 items, so the query must
            // return at least 100 models or subList throws IndexOutOfBoundsException.
            dataList = DatabaseHelper.queryCartoonModels("海贼王", "火影", "龙珠", "死神").subList(20, 100);
        } else if (i == 2) {
            topBar.setTitle("更多国漫");
            // Keeps results 45 through 99, which is 55 items, with the same need for at least 100
            // results.
            dataList = DatabaseHelper.queryCartoonModels("西游记", "国潮", "动漫风景", "").subList(45, 100);
        }
        // The adapter receives the list half a second after the query.
        rv1.postDelayed(this::updateData, 500L);
    }

    private void loadDataAsync() {
        rv1.post(this::loadData);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    protected void initViews() {
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        rv1.setLayoutManager(new GridLayoutManager(activity, 2));
        rv1.addItemDecoration(new GridSpaceItemDecoration(2, QMUIDisplayHelper.dp2px(activity, 12), QMUIDisplayHelper.dp2px(activity, 12)));
        // Defaults to 0 when the extra is absent, and loadData loads no data for 0.
        type = getIntent().getIntExtra("type", 0);
        ImageAdapter2 imageAdapter2 = new ImageAdapter2();
        adapter = imageAdapter2;
        rv1.setAdapter(imageAdapter2);
        adapter.setOnItemClickListener(this::onItemClick);
        loadDataAsync();
    }
}
