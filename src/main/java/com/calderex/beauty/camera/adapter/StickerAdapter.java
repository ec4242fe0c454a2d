/*
 * Shows every sticker from StickerAssets.getStickerIds as an image; each item is a drawable
 * resource id set directly on iv_item.
 */
package com.calderex.beauty.camera.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calderex.beauty.camera.util.StickerAssets;

import com.calderex.beauty.camera.R;

public class StickerAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public StickerAdapter() {
        super(R.layout.item_sticker, StickerAssets.getStickerIds());
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }
}
