/*
 * Adds single selection to BaseQuickAdapter. One index, selectedPosition, marks the chosen row,
 * and subclasses compare each bound item's position against it in convert to draw the selected
 * look. Changing the selection rebinds only the old row and the new row.
 */
package com.calderex.beauty.camera.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class
BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * Index of the chosen row. Subclasses set their own start value and use -1 for nothing
     * selected; if no start value is set, Java leaves it at 0.
     */
    protected int selectedPosition;


    public BaseCheckPositionAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseCheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public T getSelectedItem() {
        // Both ends are checked, so -1 or an index past the end gives null instead of an
        // exception.
        if (selectedPosition < 0 || selectedPosition >= getData().size()) return null;
        return getItem(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns false when the position is already selected or lies past the last item, e.g. 5 in a
     * 5-item list. Negative values pass, which is how -1 clears the selection.
     */
    public boolean setSelectedPosition(int position) {
        if (selectedPosition == position)
            return false;

        if (position > getItemCount() - 1)
            return false;

        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;

        // Both rows are notified, so the old row drops its selected look and the new row gains it.
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(selectedPosition);

        return true;
    }


    public boolean setSelectedItem(T item) {
        // The row is found from the item itself and then handled like any position change.
        int position = getItemPosition(item);
        return setSelectedPosition(position);
    }

}
