/*
 * Lists the filter types as camera filter icons, leaving out the first entry of FILTER_TYPES, and
 * shows a check mark on the selected one through the shared selection logic.
 */
package com.calderex.beauty.camera.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zero.magicshow.common.utils.FilterConstants;
import com.zero.magicshow.common.utils.FilterIcons;
import com.zero.magicshow.core.filter.utils.FilterItem;

import com.calderex.beauty.camera.R;

import java.util.Arrays;

public class CameraFilterAdapter extends BaseCheckPositionAdapter<FilterItem, BaseViewHolder> {


    /**
     * Starts at -1, so no filter is checked.
     */
    public CameraFilterAdapter() {
        this(-1);
    }

    public CameraFilterAdapter(int selectedPosition) {
        // subList(1, length) skips index 0, so row p is FILTER_TYPES[p + 1]; with 10 types the
        // list holds 9. The list is a fixed-size view over the array, so adding or removing items
        // throws.
        super(R.layout.item_camera_filter, Arrays.asList(FilterConstants.FILTER_TYPES).subList(1, FilterConstants.FILTER_TYPES.length));
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterItem item) {
        helper.setImageResource(R.id.iv_item, FilterIcons.getIconRes(item));
        helper.setVisible(R.id.check, selectedPosition == getItemPosition(item));
    }
}
