/*
 * Binds ArticleModel items to item_article2 rows, which show the image, the title and a second
 * line of text; the only difference from the item_article binding is that extra line.
 */
package com.calderex.beauty.camera.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calderex.beauty.camera.model.ArticleModel;

import com.calderex.beauty.camera.R;

import java.util.List;

public class ArticleAdapter2 extends BaseQuickAdapter<ArticleModel, BaseViewHolder> {

    public ArticleAdapter2(List<ArticleModel> models) {
        super(R.layout.item_article2, models);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleModel item) {
        // Glide loads img for the adapter's context and shows ic_empty until it arrives.
        Glide.with(getContext()).load(item.img).placeholder(R.mipmap.ic_empty).into((ImageView) helper.findView(R.id.img));
        helper.setText(R.id.title, item.title);
        // The des view takes title2, the model's second text field.
        helper.setText(R.id.des, item.title2);
    }
}
