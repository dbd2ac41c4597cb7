// Stand-in for the QMUI continuous nested scroll view extract (com.lmj.continuousnestedview, no
// public Maven coordinates, not served by Maven Central): only what this app uses, which is the
// view itself in a layout. A vertical scroll container (NestedScrollView) that accepts several
// children and stacks them top to bottom in an inner vertical LinearLayout.
package com.lmj.continuousnestedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

/**
 * XPopup-independent note: QMUI's own QMUIContinuousNestedScrollLayout is a CoordinatorLayout that
 * places a top view and a bottom view and passes scrolling from one to the other, whereas this
 * stub just stacks every child in one column inside a NestedScrollView.
 */
public class QMUIContinuousNestedScrollLayout extends NestedScrollView {
    private LinearLayout column;

    public QMUIContinuousNestedScrollLayout(Context context) {
        this(context, null);
    }

    public QMUIContinuousNestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
    }

    private LinearLayout column() {
        if (column == null) {
            column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            super.addView(column, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return column;
    }

    @Override
    public void addView(View child) {
        addView(child, -1, child.getLayoutParams());
    }

    @Override
    public void addView(View child, int index) {
        addView(child, index, child.getLayoutParams());
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    /** Every child goes into the inner column, since a scroll view holds one direct child. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == column) {
            super.addView(child, index, params);
            return;
        }
        LinearLayout.LayoutParams lp;
        if (params instanceof MarginLayoutParams) {
            lp = new LinearLayout.LayoutParams((MarginLayoutParams) params);
        } else if (params != null) {
            lp = new LinearLayout.LayoutParams(params);
        } else {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        column().addView(child, index < 0 ? -1 : Math.min(index, column().getChildCount()), lp);
    }
}
