/*
 * Spaces a grid after skipping headerCount header positions, which get no space. With includeEdge,
 * the outer edges also get spacing and every item gets spacing below it. Without it, space goes
 * only between columns, and verticalSpacing goes between rows.
 */
package com.calderex.beauty.camera.space;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 适用于item各个矩形的分割线
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private int verticalSpacing;
    private boolean includeEdge;  //列表边界是否需要增加padding。
    //Adapter头部局的个数
    private int headerCount;

    public GridSpacingItemDecoration(int spanCount, int spacing, int verticalSpacing, boolean includeEdge, int headerCount) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - headerCount;

        if (position >= 0) {

            int column = position % spanCount;// item column

            if (includeEdge) {
                // Example: spacing 12 and spanCount 3. Column 0 gets left 12 and right 4, column 1
                // left 8 and right 8, column 2 left 4 and right 12. Both edges get 12 and
                // neighbours sit 4+8=12 apart.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount)*spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount)*spacing)

                // Only the first row gets verticalSpacing on top; lower rows are set apart by the
                // bottom spacing of the row above.
                if (position < spanCount) { // top edge
                    outRect.top = verticalSpacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount)*spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = verticalSpacing; // item top
                }
            }

        } else {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
