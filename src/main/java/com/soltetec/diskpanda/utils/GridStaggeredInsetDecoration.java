package com.soltetec.diskpanda.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.soltetec.diskpanda.MyApplication;

/**
 * Item decoration that spaces out a StaggeredGridLayoutManager's cells and skips the leading
 * header items.
 */
public class GridStaggeredInsetDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mSpacing;
    private boolean mIncludeEdge;
    private int mHeaderCount;

    public GridStaggeredInsetDecoration(int spacing, int headerCount, boolean includeEdge) {
        this.mSpacing = CommonUtils.INSTANCE.dp2px(MyApplication.Companion.getContext(), spacing);
        this.mIncludeEdge = includeEdge;
        this.mHeaderCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,  RecyclerView.State state) {
        // Adapter positions 0 to headerCount-1 are headers and get no offset.
        if (parent.getChildAdapterPosition(view) <= mHeaderCount - 1) {
            return;//header 不处理
        }
        int position = parent.getChildAdapterPosition(view) - mHeaderCount;

        //获取总列数
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager) {
            // mSpanCount is only set here, so it stays 0 under any other layout manager and the
            // modulo below divides by zero.
            mSpanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
        }

        int column = position % mSpanCount;

       if(mIncludeEdge){
           // With edges, each cell gives up a share of the left inset by column. For example,
           // spacing 12 and 3 spans give left 12, 8, 4 and right 4, 8, 12, so every gap and both
           // outer edges are 12.
           outRect.left = mSpacing - column * mSpacing / mSpanCount;
           outRect.right = (column + 1) * mSpacing / mSpanCount;

           // Only the first row gets a top inset, because every row already adds spacing at its
           // bottom.
           if (position < mSpanCount) {
               outRect.top = mSpacing;
           }
           outRect.bottom = mSpacing;
       }else {
           // Without edges, the outer columns get 0 on the outside. For example, spacing 12 and 3
           // spans give left 0, 4, 8 and right 8, 4, 0, so each inner gap is 12.
           outRect.left = column * mSpacing /  mSpanCount;
           outRect.right = mSpacing - (column + 1) * mSpacing /  mSpanCount;
           if(position >= mSpanCount) {
               outRect.top = mSpacing;
           }
       }
    }
}
