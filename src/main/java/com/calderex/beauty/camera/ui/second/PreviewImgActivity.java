/*
 * Shows one picture full screen with zoom and a share action. initViews stops early when the base
 * class reports no picture. Otherwise it wires the top bar, asks the base class to decode the
 * picture and fills two ad containers. The decode result arrives through one of two callbacks: the
 * bitmap goes into the PhotoView, or a failure shows an error tip on the top bar. Views are looked
 * up through a per-activity cache.
 */
package com.calderex.beauty.camera.ui.second;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.calderex.beauty.camera.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.calderex.beauty.camera.util.ShareHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class PreviewImgActivity extends PsBaseActivity {
    /**
     * Map from view id to the View found for it, created on the first call to findViewByIdCached.
     */
    private HashMap viewCache;

    /**
     * Static bridges let the inner callback and listener classes reach the inherited context and
     * error tip.
     */
    public static final Context getHostContext(PreviewImgActivity activity) {
        return activity.context;
    }

    public static final void showErrorTip(PreviewImgActivity activity, View anchorView, String message) {
        activity.showErrorTip(anchorView, message);
    }

    final class ShowBitmapCallback extends Lambda implements kotlin.jvm.functions.Function1 {
        ShowBitmapCallback() {
            super(1);
        }

        public final void a(Bitmap it) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
            ((PhotoView) PreviewImgActivity.this.findViewByIdCached(R.id.photo_view)).setImageBitmap(it);
        }

        @Override
        public Object invoke(final Object p1) {
            a((Bitmap) p1);
            return Unit.INSTANCE;
        }
    }

    final class ShowErrorCallback extends Lambda implements Function0 {
        ShowErrorCallback() {
            super(0);
        }

        public final void a() {
            PreviewImgActivity activity = PreviewImgActivity.this;
            PreviewImgActivity.showErrorTip(activity, (QMUITopBarLayout) activity.findViewByIdCached(R.id.top_bar), "图片错误");
        }

        @Override
        public Object invoke() {
            a();
            return Unit.INSTANCE;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_img;
    }

    @Override
    protected void initViews() {
        // Without a picture no button is wired and nothing is loaded or shown.
        if (isPictureMissing()) return;
        ((QMUITopBarLayout) findViewByIdCached(R.id.top_bar)).addLeftBackImageButton().setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(final View view) {
                        finish();
                    }
                });
        ((QMUITopBarLayout) findViewByIdCached(R.id.top_bar)).addRightTextButton("\u5206\u4eab", R.id.top_bar_right_text).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(final View view) {
                        // Shares the path supplied by the base class, not the decoded bitmap.
                        ShareHelper.share(PreviewImgActivity.getHostContext(PreviewImgActivity.this), getPicturePath());
                    }
                });
        loadPictureBitmap(new ShowBitmapCallback(), new ShowErrorCallback());
        showBanner((FrameLayout) findViewByIdCached(R.id.ad_container_first), (FrameLayout) findViewByIdCached(R.id.ad_container_second));
    }

    public View findViewByIdCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        // A null from findViewById is stored too, but it reads the same as a missing key, so that
        // id is looked up again on each call.
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }
}
