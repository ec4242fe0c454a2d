/*
 * Shows each Integer as an image by passing it as a drawable resource id to the img view.
 */
package com.calderex.beauty.camera.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.calderex.beauty.camera.R;

public class TabAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.img, item);
    }

    protected TabAdapter() {
        super(0);
    }
}
