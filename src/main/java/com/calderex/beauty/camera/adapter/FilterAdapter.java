/*
 * Lists every entry of FILTER_TYPES, including the first, as filter icons and checks the one at
 * selectedPosition, which starts on row 0.
 */
package com.calderex.beauty.camera.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zero.magicshow.common.utils.FilterConstants;
import com.zero.magicshow.common.utils.FilterIcons;
import com.zero.magicshow.core.filter.utils.FilterItem;

import com.calderex.beauty.camera.R;

import kotlin.collections.ArraysKt;

public final class FilterAdapter extends BaseCheckPositionAdapter<FilterItem, BaseViewHolder> {

    public FilterAdapter() {
        // toMutableList copies the array, so this adapter's list can grow or shrink without
        // touching FILTER_TYPES.
        super(R.layout.item_filter, ArraysKt.toMutableList(FilterConstants.FILTER_TYPES));
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, FilterItem item) {
        holder.setImageResource(R.id.iv_item, FilterIcons.getIconRes(item));
        holder.setVisible(R.id.check, getItemPosition(item) == selectedPosition);
    }
}
