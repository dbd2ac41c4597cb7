/*
 * Works out each cell's left and right inset from its column, so that neighbouring insets add up
 * to one spacing and every column keeps the same width. The column is the adapter position modulo
 * the span count, so the results match the grid only while each item takes one span. With
 * includeEdge, the outer edges and the top of the first row get the spacing as well; without it,
 * only the gaps between cells do.
 */
package com.soltetec.diskpanda.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.soltetec.diskpanda.MyApplication;

/**
 * Equal gaps between the cells of a grid. The spacing is given in dp. Without a span count the
 * grid's own span count is used.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        // Converted from dp once, using the application context, when the decoration is built.
        this.spacing = CommonUtils.INSTANCE.dp2px(MyApplication.getContext(), spacing);
        this.includeEdge = includeEdge;
    }

    public GridSpacingItemDecoration(int spacing, boolean includeEdge) {
        this(0, spacing, includeEdge);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // A span count of 0 or less means the layout manager is asked on every call; any other
        // kind of manager counts as one column.
        int spans = spanCount;
        if (spans <= 0) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                spans = ((GridLayoutManager) manager).getSpanCount();
            } else if (manager instanceof StaggeredGridLayoutManager) {
                spans = ((StaggeredGridLayoutManager) manager).getSpanCount();
            } else {
                spans = 1;
            }
        }
        // For example, with 3 spans, position 7 falls in column 1.
        int column = position % spans;
        if (includeEdge) {
            // Outer edges get the full spacing too: spacing 12 and 3 spans give left 12, 8, 4 and
            // right 4, 8, 12.
            outRect.left = spacing - column * spacing / spans;
            outRect.right = (column + 1) * spacing / spans;
            if (position < spans) {
                outRect.top = spacing;
            }
            // Every item gets a bottom gap and only the first row gets a top one, so each pair of
            // rows is separated exactly once.
            outRect.bottom = spacing;
        } else {
            // Only the gaps between cells: left 0, 4, 8 and right 8, 4, 0.
            outRect.left = column * spacing / spans;
            outRect.right = spacing - (column + 1) * spacing / spans;
            if (position >= spans) {
                outRect.top = spacing;
            }
        }
    }
}
