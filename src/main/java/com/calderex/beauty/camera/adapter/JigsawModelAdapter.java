/*
 * Shows every layout from PuzzleUtils as a small puzzle preview inside a rounded frame. The
 * frame's background turns colorPrimary for the selected layout and default_bg for the others; no
 * layout is selected at first.
 */
package com.calderex.beauty.camera.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.PuzzleView;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import com.calderex.beauty.camera.R;

public final class JigsawModelAdapter extends BaseCheckPositionAdapter<PuzzleLayout, BaseViewHolder> {

    public JigsawModelAdapter() {
        super(R.layout.item_jigsaw_model, PuzzleUtils.getAllPuzzleLayouts());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder,
                           PuzzleLayout item) {
        QMUIFrameLayout frameLayout = holder.getView(R.id.qfl_item);
        // Sets a corner radius of 5 dp, converted to pixels for the screen's density.
        frameLayout.setRadius(QMUIDisplayHelper.dp2px(getContext(), 5));

        // The cast requires item_puzzle to be a SquarePuzzleView in the layout; any other view
        // type throws a ClassCastException.
        PuzzleView puzzleView = (SquarePuzzleView) holder.getView(R.id.item_puzzle);
        puzzleView.setNeedDrawLine(true);
        puzzleView.setNeedDrawOuterLine(true);
        // Touch is turned off, so the preview only displays the layout and cannot be edited.
        puzzleView.setTouchEnable(false);
        puzzleView.setPuzzleLayout(item);

        frameLayout.setBackgroundColor(ContextCompat.getColor(getContext(),
                getItemPosition(item) == selectedPosition
                        ? R.color.colorPrimary : R.color.default_bg));
    }
}
