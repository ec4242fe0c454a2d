/*
 * Shows the light models as tiles. The selected tile gets its check background and a visible
 * marker image; the others get the plain background with the marker hidden. Selection starts at
 * -1.
 */
package com.calderex.beauty.camera.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calderex.beauty.camera.model.LightModel;

import com.calderex.beauty.camera.R;

public final class LightAdapter extends BaseCheckPositionAdapter<LightModel, BaseViewHolder> {

    public LightAdapter() {
        super(R.layout.item_light, LightModel.Companion.getLightModel());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, LightModel item) {
        boolean check = getItemPosition(item) == selectedPosition;
        holder.setBackgroundResource(R.id.fl_item, check ? item.getCheckIcon() : item.getIcon());
        holder.setVisible(R.id.iv_item, check);
    }
}
