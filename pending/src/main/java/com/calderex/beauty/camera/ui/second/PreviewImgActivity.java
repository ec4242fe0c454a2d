package com.calderex.beauty.camera.ui.second;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import beauty.camera.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.calderex.beauty.camera.R$id;
import com.calderex.beauty.camera.util.ShareHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import f.d0.c.a;
import f.d0.d.m;
import f.v;

import java.util.HashMap;

public final class PreviewImgActivity extends PsBaseActivity {
    private HashMap viewCache;

    public static final Context getHostContext(PreviewImgActivity activity) {
        return activity.context;
    }

    public static final void showErrorTip(PreviewImgActivity activity, View anchorView, String message) {
        activity.showError(anchorView, message);
    }

    final class ShowBitmapCallback extends m implements f.d0.c.l {
        ShowBitmapCallback() {
            super(1);
        }

        public final void a(Bitmap it) {
            f.d0.d.l.e(it, "it");
            ((PhotoView) PreviewImgActivity.this.findViewByIdCached(R$id.photo_view)).setImageBitmap(it);
        }

        @Override
        public Object invoke(final Object p1) {
            a((Bitmap) p1);
            return v.a;
        }
    }

    final class ShowErrorCallback extends m implements a {
        ShowErrorCallback() {
            super(0);
        }

        public final void a() {
            PreviewImgActivity activity = PreviewImgActivity.this;
            PreviewImgActivity.showErrorTip(activity, (QMUITopBarLayout) activity.findViewByIdCached(R$id.top_bar), "图片错误");
        }

        @Override
        public Object invoke() {
            a();
            return v.a;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_img;
    }

    @Override
    protected void initViews() {
        if (isPictureMissing()) return;
        ((QMUITopBarLayout) findViewByIdCached(R$id.top_bar)).i().setOnClickListener(
                (View.OnClickListener) new View.OnClickListener() {
                    public final void onClick(final View view) {
                        finish();
                    }
                });
        ((QMUITopBarLayout) findViewByIdCached(R$id.top_bar)).o("\u5206\u4eab", R.id.top_bar_right_text).setOnClickListener(
                (View.OnClickListener) new View.OnClickListener() {
                    public final void onClick(final View view) {
                        ShareHelper.share(PreviewImgActivity.getHostContext(PreviewImgActivity.this), getPicturePath());
                    }
                });
        loadPictureBitmap(new ShowBitmapCallback(), new ShowErrorCallback());
        setupAdContainers((FrameLayout) findViewByIdCached(R$id.ad_container_first), (FrameLayout) findViewByIdCached(R$id.ad_container_second));
    }

    public View findViewByIdCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }
}
