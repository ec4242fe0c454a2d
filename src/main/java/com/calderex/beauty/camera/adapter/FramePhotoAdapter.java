/*
 * Shows the frame models from LightModel as icons, drawing the check icon for the selected row and
 * the plain icon for the rest. Nothing is selected at first because selectedPosition starts at -1.
 */
package com.calderex.beauty.camera.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calderex.beauty.camera.model.LightModel;

import com.calderex.beauty.camera.R;

public final class FramePhotoAdapter extends BaseCheckPositionAdapter<LightModel, BaseViewHolder> {

    public FramePhotoAdapter() {
        super(R.layout.item_frame_photo, LightModel.Companion.getFrameModel());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, LightModel item) {
        holder.setImageResource(R.id.iv_item, getItemPosition(item) == selectedPosition ? item.getCheckIcon() : item.getIcon());
    }
}
