/*
 * Gives grid cells offsets so the gaps between columns come out equal. Positions are counted from
 * the first item after the headers, and the column comes from the grid's SpanSizeLookup. The
 * spacing is converted once, in the constructor. With mIncludeEdge, the outer edges and the top of
 * the first row get the spacing too; without it, only the gaps between cells do.
 */
package com.soltetec.diskpanda.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.MyApplication;

/**
 * Spaces out the cells of a GridLayoutManager (spacing in dp) and skips the leading header items.
 * An item that spans the whole row (a header or footer of the adapter) gets no offset.
 */
public class GridInsetDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;
    private final int mHeaderCount;
    private final boolean mIncludeEdge;

    public GridInsetDecoration(int spacing, int headerCount, boolean includeEdge) {
        this.mSpacing = CommonUtils.INSTANCE.dp2px(MyApplication.getContext(), spacing);
        this.mHeaderCount = headerCount;
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition < mHeaderCount) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager grid = (GridLayoutManager) manager;
        int spanCount = grid.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
        if (lookup.getSpanSize(adapterPosition) >= spanCount) {
            return;
        }
        // Counting from the first item after the headers makes position < spanCount mean the first
        // grid row.
        int position = adapterPosition - mHeaderCount;
        // getSpanIndex gives the real column from the lookup, so cells after a wider item still
        // land in the right column.
        int column = lookup.getSpanIndex(adapterPosition, spanCount);
        if (mIncludeEdge) {
            // With spacing 10 and 2 spans, column 0 gets left 10 and right 5, and column 1 gets
            // left 5 and right 10, so each gap adds up to 10.
            outRect.left = mSpacing - column * mSpacing / spanCount;
            outRect.right = (column + 1) * mSpacing / spanCount;
            if (position < spanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            outRect.left = column * mSpacing / spanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / spanCount;
            if (position >= spanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}
