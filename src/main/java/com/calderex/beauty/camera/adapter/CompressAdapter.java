/*
 * Binds each picked media item to an item_compress row: a Glide thumbnail from its path, its name,
 * and a line with its size and dimensions.
 */
package com.calderex.beauty.camera.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrira.media.picker.model.MediaModel;

import com.calderex.beauty.camera.R;

public class CompressAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    public CompressAdapter() {
        super(R.layout.item_compress);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        ImageView iv1 =  helper.getView(R.id.iv_item1);
        Glide.with(getContext()).load(item.getPath()).into(iv1);
        helper.setText(R.id.tv_item1, item.getName());
        // Joins size, a full-width comma, then width*height. For example, size 2048 with 1080 by
        // 1920 gives 2048，1080*1920.
        helper.setText(R.id.tv_item2, item.getSize() + "，" + item.getWidth() + "*" + item.getHeight());
    }

}
