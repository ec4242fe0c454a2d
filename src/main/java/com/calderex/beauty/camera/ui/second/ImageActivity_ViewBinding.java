/*
 * Copies three views out of the given root view into the ImageActivity fields rv1, topBar and
 * bannerView. Each lookup goes through ButterKnife's required-view helper, which fails if an id is
 * absent or the view has another type.
 */
package com.calderex.beauty.camera.ui.second;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.calderex.beauty.camera.R;

public class ImageActivity_ViewBinding implements Unbinder {
    /**
     * Runs on the UI thread. It assumes the view hierarchy passed in already holds rv1, topBar and
     * bannerView.
     */
    @UiThread
    public ImageActivity_ViewBinding(ImageActivity imageActivity, View view) {
        imageActivity.rv1 = Utils.findRequiredViewAsType(view, R.id.rv1, "field 'rv1'", RecyclerView.class);
        imageActivity.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        imageActivity.bannerView = Utils.findRequiredViewAsType(view, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
