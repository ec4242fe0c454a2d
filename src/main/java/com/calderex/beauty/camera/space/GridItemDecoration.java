/*
 * Reserves space before every item except the first and paints the divider drawable into those
 * gaps. getItemOffsets adds the divider's intrinsic height above each later item when orientation
 * is vertical, or its intrinsic width to its left when horizontal. onDrawOver then draws two
 * strips for every attached child: one to its left and one above it. Both methods do nothing while
 * divider is null.
 */
package com.calderex.beauty.camera.space;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格布局的分割线
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration{
    private Drawable divider;  //分割线的样式（颜色和大小）
    private int orientation; //分割线的方向：垂直/水平

    public GridItemDecoration(Drawable divider, int orientation) {
        this.divider = divider;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }

        int childPosition =  parent.getChildLayoutPosition(view);
        // Position 0 and RecyclerView.NO_POSITION (-1) get no offset, so the first item sits
        // flush.
        if (childPosition < 1) {
            return;
        }

        if (orientation == GridLayoutManager.VERTICAL) {
            //垂直方向：顶部留出分割线的高度
            rect.top = divider.getIntrinsicHeight();
        } else if (orientation == GridLayoutManager.HORIZONTAL) {
            //水平方向：左侧留出分割线的宽度
            rect.left = divider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider ==  null) {
            return;
        }

        int childCount = parent.getChildCount();
        int width = parent.getWidth();

        // Every child gets both strips whatever the orientation, and they are painted over the
        // children after the children are drawn.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int horizontal_left = parent.getPaddingLeft() + child.getPaddingLeft();
            // The horizontal strip ends at the child's top minus its top margin and is one divider
            // height tall, so it lands in the space reserved by rect.top. It runs from the left
            // paddings to the full parent width.
            int horizontal_bottom = child.getTop() - params.topMargin;
            int horizontal_top = horizontal_bottom - divider.getIntrinsicHeight();
            int vertical_top = child.getTop() + params.topMargin;
            int vertical_bottom = child.getBottom() + params.bottomMargin;
            // The vertical strip ends at the child's left edge minus its left margin and is one
            // divider width wide. Example: a child at left 100 with margin 0 and a 4-wide divider
            // gets a strip from x 96 to 100.
            int vertical_right = child.getLeft() - params.leftMargin;
            int vertical_left = vertical_right - divider.getIntrinsicWidth();

            //绘制垂直的分割线
            divider.setBounds(vertical_left, vertical_top, vertical_right, vertical_bottom);
            divider.draw(c);

            //绘制水平的分割线
            divider.setBounds(horizontal_left, horizontal_top, width, horizontal_bottom);
            divider.draw(c);
        }
    }
}
