/*
 * Spaces a plain grid by adapter position. horizontalSpacing is split between each item's left and
 * right offsets so that every column reserves the same total, and each row after the first gets
 * verticalSpacing above it.
 */
package com.calderex.beauty.camera.space;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格显示的ItemDecoration
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;// 每行表格个数
    private int verticalSpacing;// 上下间距（像素值）
    private int horizontalSpacing;// 左右间距（像素值）

    /**
     *
     * @param spanCount 每行表格个数
     * @param verticalSpacing 上下间距（像素值）
     * @param horizontalSpacing 左右间距（像素值）
     */
    public GridSpaceItemDecoration(int spanCount, int verticalSpacing, int horizontalSpacing) {
        super();
        this.spanCount = spanCount;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);// 获取view 在adapter中的位置。
        // Treats every item as one span wide, with columns counted from the adapter's first item.
        int column = position % spanCount;// view 所在的列

        // Example: spanCount 2 and spacing 11. Column 0 gets left 0 and right 11-5=6, and column 1
        // gets left 5 and right 0, so the two columns sit 11 apart.
        outRect.left = column * horizontalSpacing / spanCount; // column * (horizontalSpacing/spanCount)
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing/ spanCount; // (column + 1) * (horizontalSpacing/spanCount)
        // The first row has no top offset, so the grid starts flush.
        if (position >= spanCount) {
            outRect.top = verticalSpacing;// item top
        }
    }
}
