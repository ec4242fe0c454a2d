package com.calderex.beauty.camera.ui.second;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import beautycam.res.R;

public class MoreArticleActivity_ViewBinding implements Unbinder {
    @UiThread
    public MoreArticleActivity_ViewBinding(MoreArticleActivity target, View source) {
        target.topBar = Utils.c(source, R.id.topBar, "field 'topBar'",
                QMUITopBarLayout.class);
        target.list1 = Utils.c(source, R.id.list1, "field 'list1'",
                RecyclerView.class);
        target.bannerView = Utils.c(source, R.id.bannerView, "field 'bannerView'",
                FrameLayout.class);
    }

    @Override
    public void unbind() {
        // Nothing to release.
    }
}
