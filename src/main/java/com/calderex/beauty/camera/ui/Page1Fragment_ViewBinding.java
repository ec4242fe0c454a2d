/*
 * Binds Page1Fragment's two lists and its ad container from the source view through Utils.findRequiredViewAsType. qtv_more
 * and qtv_more2 each get a listener whose doClick callback calls target.onClick. unbind does nothing, so
 * everything stays bound.
 */
package com.calderex.beauty.camera.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calderex.beauty.camera.R;

public class Page1Fragment_ViewBinding implements Unbinder {

    @UiThread
    public Page1Fragment_ViewBinding(final Page1Fragment target, View source) {
        target.rv1 = Utils.findRequiredViewAsType(source, R.id.rv1, "field 'rv1'", RecyclerView.class);
        target.rv2 = Utils.findRequiredViewAsType(source, R.id.rv2, "field 'rv2'", RecyclerView.class);
        target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);

        // Both ids share onClick, which tells them apart by view id.
        Utils.findRequiredView(source, R.id.qtv_more, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        Utils.findRequiredView(source, R.id.qtv_more2, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {

    }
}
