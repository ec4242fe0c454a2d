/*
 * Shows sticker categories from StickerModel as icons and swaps in the check icon for the row at
 * selectedPosition. It starts at -1, so no category is marked until one is chosen.
 */
package com.calderex.beauty.camera.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calderex.beauty.camera.model.StickerModel;

import com.calderex.beauty.camera.R;

public final class StickerTypeAdapter extends BaseCheckPositionAdapter<StickerModel, BaseViewHolder> {

    public StickerTypeAdapter() {
        super(R.layout.item_sticker_type, StickerModel.Companion.getStickerTypeModel());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, StickerModel item) {
        holder.setImageResource(R.id.iv_item, getItemPosition(item) == selectedPosition ? item.getCheckIcon() : item.getIcon());
    }
}
