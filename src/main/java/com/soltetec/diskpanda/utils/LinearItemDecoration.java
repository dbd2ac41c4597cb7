/*
 * Adds spacing around items in a RecyclerView that uses a plain LinearLayoutManager, by filling
 * each item's offset rectangle. The constructors convert the spacing once with CommonUtils.dp2px
 * and may set the direction and whether the outer edges get spacing. getItemOffsets then picks one
 * of eight rectangles from the direction, the edge setting and whether the item is first.
 */
package com.soltetec.diskpanda.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.MyApplication;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 方向，是水平还是垂直
     */
    private int orientation = LinearLayoutManager.VERTICAL;

    /**
     * 间隔
     */
    private final int decoration;

    /**
     * 是否头部和尾部也需要偏移
     */
    private boolean includeEdge = true;

    /**
     * 线性布局 lm
     */
    public LinearItemDecoration(int decoration) {
        // The other settings keep their defaults: vertical direction, with outer edges spaced.
        this.decoration = CommonUtils.INSTANCE.dp2px(MyApplication.Companion.getContext(), decoration);
    }

    public LinearItemDecoration(int orientation, int decoration) {
        this.orientation = orientation;
        this.decoration = CommonUtils.INSTANCE.dp2px(MyApplication.Companion.getContext(), decoration);
    }

    /**
     * @param orientation 方向，是水平还是垂直
     * @param decoration  偏移量
     * @param includeEdge 是否头部和尾部考虑间距
     */
    public LinearItemDecoration(int orientation, int decoration, boolean includeEdge) {
        this.orientation = orientation;
        this.decoration = CommonUtils.INSTANCE.dp2px(MyApplication.Companion.getContext(), decoration);
        this.includeEdge = includeEdge;
    }

    public LinearItemDecoration(int decoration, boolean includeEdge) {
        this.decoration = CommonUtils.INSTANCE.dp2px(MyApplication.Companion.getContext(), decoration);
        this.includeEdge = includeEdge;
    }

    /**
     * 每次获取该 item View 的偏移量
     * outRect因为是引用型参数，所以该函数可以修改它的值，控制该 item View 的偏移量。
     *
     * @param outRect View 上下左右的偏移量
     * @param view    当前绘制 View
     * @param parent  父控件 RecyclerView
     * @param state   RecyclerView 当前状态
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // super leaves outRect in its default state, so the early return below and any layout
        // manager other than a linear one get that result.
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        state.getItemCount();

        // This is NO_POSITION, for example, while an item is being removed. That item then gets no
        // spacing of its own.
        int pos = parent.getChildLayoutPosition(view);
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so it must be ruled out by name.
        if (layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)) {
            // The direction comes from the constructor, not from layoutManager, so the two must be
            // kept in step by the caller.
            if (orientation == LinearLayoutManager.VERTICAL) {
                if (includeEdge) {
                    if (pos == 0) {
                        outRect.set(decoration, decoration, decoration, decoration);
                    } else {
                        // For example, with 16px: item 0 gets (16,16,16,16) and item 1 gets
                        // (16,0,16,16). Only the first item gets a top offset, so the gap between
                        // items stays 16px rather than 32px.
                        outRect.set(decoration, 0, decoration, decoration);
                    }
                } else {
                    if (pos == 0) {
                        outRect.set(0, decoration, 0, decoration);
                    } else {
                        outRect.set(0, 0, 0, decoration);
                    }
                }
            } else {
                if (includeEdge) {
                    if (pos == 0) {
                        outRect.set(decoration, decoration, decoration, decoration);
                    } else {
                        // Only item 0 gets a left offset. Every item gets a right offset, so
                        // neighbours are spaced once.
                        outRect.set(0, decoration, decoration, decoration);
                    }
                } else {
                    if (pos == 0) {
                        outRect.set(0, 0, decoration, 0);
                    } else {
                        outRect.set(0, 0, decoration, 0);
                    }
                }

            }
        }
    }
}
