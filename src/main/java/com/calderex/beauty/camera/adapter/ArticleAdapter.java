/*
 * Binds each ArticleModel in the list to an item_article row: the image is loaded from the model's
 * img field and the title goes into a text view.
 */
package com.calderex.beauty.camera.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calderex.beauty.camera.model.ArticleModel;

import com.calderex.beauty.camera.R;

import java.util.List;

public class ArticleAdapter extends BaseQuickAdapter<ArticleModel, BaseViewHolder> {

    public ArticleAdapter(List<ArticleModel> models) {
        super(R.layout.item_article, models);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleModel item) {
        // Glide ties the request to the adapter's context and shows ic_empty until the image has
        // loaded.
        Glide.with(getContext()).load(item.img).placeholder(R.mipmap.ic_empty).into((ImageView) helper.findView(R.id.img));
        helper.setText(R.id.title, item.title);
    }
}
