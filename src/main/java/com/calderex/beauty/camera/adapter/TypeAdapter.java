/*
 * Binds TiktokBean items to rows with the title text and an image loaded by Glide from img,
 * showing ic_empty until it loads.
 */
package com.calderex.beauty.camera.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calderex.beauty.camera.model.TiktokBean;

import com.calderex.beauty.camera.R;

public class TypeAdapter extends BaseQuickAdapter<TiktokBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, TiktokBean item) {
        Glide.with(getContext()).load(item.img).placeholder(R.mipmap.ic_empty).into((ImageView) helper.findView(R.id.img));
        helper.setText(R.id.title, item.title);
    }

    protected TypeAdapter() {
        super(0);
    }
}
