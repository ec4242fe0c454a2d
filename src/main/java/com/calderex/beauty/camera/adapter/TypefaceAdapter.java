/*
 * Lists typefaces, each previewed in its own face. The selected row gets the filled background
 * with white text, the rest the plain background with black text. The adapter starts with no data
 * and selectedPosition 0, so the first typeface added is the one marked.
 */
package com.calderex.beauty.camera.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.calderex.beauty.camera.R;

public final class TypefaceAdapter extends BaseCheckPositionAdapter<Typeface, BaseViewHolder> {

    public TypefaceAdapter() {
        super(R.layout.item_typeface);
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, Typeface item) {
        TextView textView = holder.getView(R.id.tv_item);
        textView.setTypeface(item);
        boolean check = getItemPosition(item) == selectedPosition;
        textView.setBackgroundResource(check ? R.mipmap.ic_txt_typeface_item_t
                : R.mipmap.ic_txt_typeface_item);
        // Text color and background are both set on every bind, so recycled views drop the
        // previous row's look.
        textView.setTextColor(check ? Color.WHITE : Color.BLACK);
    }
}
