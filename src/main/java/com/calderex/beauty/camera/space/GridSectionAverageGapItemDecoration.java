/*
 * Spaces a grid backed by a BaseSectionQuickAdapter so that columns come out equally wide inside
 * each section. The first time getItemOffsets sees an adapter it attaches to it, which rebuilds
 * the section list from item positions. It then converts the dp gaps to pixels. Each item gets
 * left and right offsets from its column inside its section, plus top and bottom gaps for that
 * section's first and last rows. Items for which isHeader() is true get no offset.
 */
package com.calderex.beauty.camera.space;

import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GridSectionAverageGapItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gaps in dp; the matching Px fields hold their pixel values once computeAverageGap runs.
     */
    private float horizontalGap, topGap, edgeGap,bottomGap;
    private int horizontalGapPx = -1;
    private int topGapPx = -1;
    private int edgeGapPx;
    /**
     * Total horizontal space per item: two edge gaps plus spanCount-1 inner gaps, shared evenly
     * across spanCount columns.
     */
    private int averageGapPx;
    private int bottomGapPx;
    /**
     * Each Section spans the positions between two items whose isHeader() is true; findSection returns
     * the first one containing a position, or null.
     */
    private List<Section> sections = new ArrayList<>();
    private BaseSectionQuickAdapter adapter;
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            buildSections();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            buildSections();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            buildSections();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            buildSections();
        }
    };

    public GridSectionAverageGapItemDecoration(float horizontalGap, float topGap, float edgeGap, float bottomGap) {
        this.horizontalGap = horizontalGap;
        this.topGap = topGap;
        this.edgeGap = edgeGap;
        this.bottomGap = bottomGap;
    }

    private Section findSection(int position) {
        for (Section section : sections) {
            if (section.contains(position)) {
                return section;
            }
        }

        return null;
    }

    /**
     * position is 1-based within the section. Example: itemCount 7 and spanCount 3 give mod 1, so
     * only position 7 (above 6) is in the last row. With itemCount 6, mod is 0, so positions above
     * 3 (4 to 6) are.
     */
    private boolean isLastRowItem(int position, int spanCount, int itemCount) {
        int mod = itemCount % spanCount;
        return position > itemCount - (mod != 0 ? mod : spanCount);
    }

    /**
     * Walks the adapter once. An item with isHeader() true closes the running section at the previous
     * position and starts a new one at the next position; other items extend endPos. Example: isHeader()
     * true at 0 and 4 of 8 items gives sections 1-3 and 5-7.
     */
    private void buildSections() {
        if (adapter == null) {
            return;
        }
        sections.clear();

        Section section = new Section();
        BaseSectionQuickAdapter sectionAdapter = adapter;
        int count = sectionAdapter.getItemCount();

        for(int position = 0; position < count; ++position) {
            SectionEntity item = (SectionEntity) sectionAdapter.getItem(position);
            if (item != null && item.isHeader()) {
                // At position 0 there is no section yet to close, so the starting one is simply
                // replaced.
                if (position != 0) {
                    section.endPos = position - 1;
                    sections.add(section);
                }

                section = new Section();
                section.startPos = position + 1;
            } else {
                section.endPos = position;
            }
        }

        // Adds the last open section. Section does not override equals, so contains compares
        // references.
        if (!sections.contains(section)) {
            sections.add(section);
        }

    }

    /**
     * Moves the observer from the old adapter to the new one so only one adapter is observed, then
     * rebuilds sections for the new data.
     */
    private void attachAdapter(BaseSectionQuickAdapter<SectionEntity, BaseViewHolder> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(this.observer);
        }

        this.adapter = adapter;
        adapter.registerAdapterDataObserver(this.observer);
        this.buildSections();
    }

    /**
     * The display metrics are only read from API 17 on; below that dm keeps its defaults. The int
     * casts drop fractional pixels.
     */
    private void computeAverageGap(RecyclerView parent, int spanCount) {
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            parent.getDisplay().getMetrics(dm);
        }

        horizontalGapPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalGap, dm);
        topGapPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topGap, dm);
        edgeGapPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, edgeGap, dm);
        bottomGapPx=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomGap, dm);
        // Example: edge 10 px, horizontal 8 px and spanCount 3 give (20 + 16) / 3 = 12 px per
        // item.
        averageGapPx = (2 * edgeGapPx + (spanCount - 1) * horizontalGapPx) / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager && parent.getAdapter() instanceof BaseSectionQuickAdapter) {
            GridLayoutManager layoutManager = (GridLayoutManager)parent.getLayoutManager();
            BaseSectionQuickAdapter adapter = (BaseSectionQuickAdapter)parent.getAdapter();
            if (this.adapter != adapter) {
                attachAdapter(adapter);
            }

            int spanCount = layoutManager.getSpanCount();

            // getHeaderLayoutCount() is taken off the child's adapter position before the item and section are looked
            // up.
            int adapterPos = parent.getChildAdapterPosition(view) - this.adapter.getHeaderLayoutCount();

            SectionEntity item = (SectionEntity) adapter.getItem(adapterPos);
            if (item == null || item.isHeader()) {
                outRect.set(0, 0, 0, 0);
                return;
            }

            Section section = findSection(adapterPos);

            if (horizontalGapPx < 0 || topGapPx < 0) {
                computeAverageGap(parent, spanCount);
            }

            outRect.top = topGapPx;
            outRect.bottom = 0;
            int right = 0;
            int left = 0;

            // Counts from 1 at the section's first item, since startPos is the position just after
            // the item that opened the section.
            int indexInSection = adapterPos + 1 - section.startPos;

            // A result of 1 means the first column, 0 the last, and anything else a middle one.
            // With spanCount 1 the result is always 0, so every item gets last-column offsets.
            int index = indexInSection % spanCount;

            // With edge 10 and average 12: the first column gets left 10 and right 2, the last
            // gets left 2 and right 10, and a middle one gets left 8-2=6 and right 6. Each item
            // totals 12, and neighbours end up 2+6=8 apart.
            if (index == 1) { //获取第一列
                right = averageGapPx - edgeGapPx;
                left = edgeGapPx;
            } else if (index == 0) { //最后一列
                right = edgeGapPx;
                left = averageGapPx - edgeGapPx;
            } else {
                left = horizontalGapPx - (averageGapPx - edgeGapPx);
                right = averageGapPx - left;
            }

            outRect.right = right;
            outRect.left = left;

            //是前面的n 个元素，第一排
            if (indexInSection - spanCount <= 0) {
                outRect.top = bottomGapPx;
            }

            // Items in the section's last row also get bottomGapPx below them.
            if (isLastRowItem(indexInSection, spanCount, section.size())) {
                //设置底部的间距
                outRect.bottom = bottomGapPx;
            }
        } else {
            // Any other layout manager or adapter gets the default offsets.
            super.getItemOffsets(outRect, view, parent, state);
        }

    }

    private class Section {
        public int startPos = 0;
        public int endPos = 0;

        public boolean contains(int position) {
            return position >= startPos && position <= endPos;
        }

        public int size() {
            return endPos - startPos + 1;
        }

        @Override
        public String toString() {
            return "Section{" +
                    "startPos=" + startPos +
                    ", endPos=" + endPos +
                    '}';
        }
    }
}
