/*
 * Shows a list of drawable ids as icons in item_ps rows and can add even spacing between them in
 * the RecyclerView the adapter is attached to.
 */
package com.calderex.beauty.camera.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.calderex.beauty.camera.R;

import java.util.List;

public final class PsAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public PsAdapter(List<Integer> data) {
        super(R.layout.item_ps, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        // Unboxing the Integer into bindIcon's int means a null item throws a
        // NullPointerException.
        bindIcon(holder, item);
    }

    protected void bindIcon(BaseViewHolder holder, int item) {
        holder.setImageResource(R.id.qib_item, item);
    }

    /**
     * Needs the adapter to be attached to a RecyclerView already. The interval is in dp: 8 dp on a
     * 2x screen gives 16 px. Each call adds another decoration, so calling it twice doubles the
     * gaps.
     */
    public final void initInterval(int interval) {
        final int px = QMUIDisplayHelper.dp2px(getContext(), interval);

        // Spacing on the right of every item, plus on the left of the first one
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Giving only the first child a left gap insets the start of the list without
                // doubling the gap between neighbours.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = px;
                }
                outRect.right = px;
            }
        });
    }
}
