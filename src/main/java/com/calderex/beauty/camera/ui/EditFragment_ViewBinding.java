/*
 * Binds EditFragment's views by id. It assigns flFeed and rv from the inflated source view through
 * Utils.findRequiredViewAsType. For each of the five tappable ids it attaches a listener whose doClick callback passes the
 * clicked view to target.onClick, which picks the action from the id. unbind does nothing, so the
 * fields and listeners stay in place.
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

public class EditFragment_ViewBinding implements Unbinder {

    @UiThread
    public EditFragment_ViewBinding(final EditFragment target, View source) {
        // The quoted string names the target member; the class argument gives the expected view
        // type.
        target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);

        // Each id gets its own listener object, but all of them reach the same onClick.
        Utils.findRequiredView(source, R.id.qib1, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        Utils.findRequiredView(source, R.id.qib2, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        Utils.findRequiredView(source, R.id.qib3, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        Utils.findRequiredView(source, R.id.qib4, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        Utils.findRequiredView(source, R.id.qtv_more, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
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
