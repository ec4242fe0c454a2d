/*
 * Shows the mask shape icons from StickerModel and tints the selected one with one color and all
 * others with another. Nothing is selected at first.
 */
package com.calderex.beauty.camera.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calderex.beauty.camera.model.StickerModel;

import com.calderex.beauty.camera.R;

public final class MaskShapeAdapter extends BaseCheckPositionAdapter<StickerModel, BaseViewHolder> {

    public MaskShapeAdapter() {
        super(R.layout.item_mask_shape, StickerModel.Companion.getMaskShapeModel());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, StickerModel item) {
        ImageView iconView = holder.getView(R.id.iv_item);
        iconView.setImageResource(item.getIcon());
        // Color.parseColor turns the hex string into an ARGB int on each bind, and setColorFilter
        // tints the icon with it.
        iconView.setColorFilter(Color.parseColor(getItemPosition(item) == selectedPosition ? "#4E58F5" : "#989898"));
    }
}
