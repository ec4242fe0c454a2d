/*
 * Base for picker list adapters. It holds the picker settings, the click listener, the running
 * selection and one highlighted row. The selection list starts with the parameter's preselected
 * items. Subclasses read and change that list in place through the protected getters, so its order
 * is the order in which items were picked. setSelectedPosition moves the highlight and redraws
 * only the rows involved.
 */
package com.welrira.media.picker.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrira.media.picker.model.MediaModel;
import com.welrira.media.picker.model.MediaPickerParameter;

import java.util.ArrayList;

/**
 * Description : MediaPicker 列表基础适配器
 */
public abstract class BaseMediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    private final MediaPickerListener listener;
    private final MediaPickerParameter parameter;
    private final ArrayList<MediaModel> selectedItems;

    /**
     * Adapter position of the highlighted row, where NO_POSITION means none is highlighted;
     * subclasses compare it with a row's position when binding.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public BaseMediaPickerAdapter(@NonNull MediaPickerParameter parameter,
                                  @NonNull MediaPickerListener listener,
                                  @LayoutRes int layoutId) {
        super(layoutId);
        this.parameter = parameter;
        this.listener = listener;
        this.selectedItems = new ArrayList<>();
        this.selectedPosition = RecyclerView.NO_POSITION;
        // The list object belongs to this adapter, so later picks change it rather than the list
        // returned by getPickerData.
        this.selectedItems.addAll(parameter.getPickerData());
    }

    protected final MediaPickerListener getListener() {
        return listener;
    }

    protected final ArrayList<MediaModel> getSelectedList() {
        return selectedItems;
    }

    protected final int getCurrentPosition() {
        return selectedPosition;
    }

    protected final MediaPickerParameter getParameter() {
        return parameter;
    }

    /**
     * Returns the live list rather than a copy, so callers see later picks.
     */
    public final ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    public final int getSelectedCount() {
        return selectedItems.size();
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Redraws the old and the new row so the first loses its highlight and the second gains it; an
     * unchanged position causes no redraw.
     */
    public final void setSelectedPosition(int selectedPosition) {
        if (selectedPosition == this.selectedPosition) return;
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(oldPosition);
        notifyItemChanged(this.selectedPosition);
    }
}
