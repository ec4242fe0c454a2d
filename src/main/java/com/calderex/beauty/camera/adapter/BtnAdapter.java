/*
 * Shows strings as buttons and marks as selected the row whose position equals selectedPosition.
 */
package com.calderex.beauty.camera.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.calderex.beauty.camera.R;

public class BtnAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int selectedPosition;

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String s) {
        holder.setText(R.id.btn, s);
        // Selection is set to true or false on every bind, so a recycled view never keeps the
        // state of its previous row.
        holder.getView(R.id.btn).setSelected(holder.getAdapterPosition() == selectedPosition);
    }

    protected BtnAdapter() {
        super(0);
    }
}
