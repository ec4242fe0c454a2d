/*
 * Fills the three view fields of MoreArticleActivity by looking up their ids in the given source
 * view. Each lookup fails if the view is missing or has the wrong type.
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

public class MoreArticleActivity_ViewBinding implements Unbinder {
    /**
     * Every field is required, so the binding stops at the first id that is absent or whose view
     * is not of the expected class.
     */
    @UiThread
    public MoreArticleActivity_ViewBinding(MoreArticleActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'",
                QMUITopBarLayout.class);
        target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'",
                RecyclerView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'",
                FrameLayout.class);
    }

    /**
     * The fields are never cleared, so the activity keeps its view references after unbinding.
     */
    @Override
    public void unbind() {
        // Nothing to release.
    }
}
