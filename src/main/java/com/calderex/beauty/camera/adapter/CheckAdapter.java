/*
 * Shows strings as tab-like buttons. The row at selectedPosition gets a selected button with a
 * visible line under it; the other rows get neither.
 */
package com.calderex.beauty.camera.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.calderex.beauty.camera.R;

public class CheckAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int selectedPosition;

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String s) {
        holder.setText(R.id.btn, s);
        ImageView line = holder.getView(R.id.line);
        View btn = holder.getView(R.id.btn);
        // Both branches set every state because views are recycled. GONE also removes the line's
        // space, which INVISIBLE would keep.
        if (holder.getAdapterPosition() == selectedPosition) {
            btn.setSelected(true);
            line.setVisibility(View.VISIBLE);
        } else {
            btn.setSelected(false);
            line.setVisibility(View.GONE);
        }

    }

    protected CheckAdapter() {
        super(0);
    }
}
