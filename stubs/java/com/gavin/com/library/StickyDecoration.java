// Stand-in for StickyDecoration (com.github.Gavin-ZYX:StickyDecoration, JitPack only, not served by
// Maven Central): only the members this app calls. A RecyclerView.ItemDecoration that leaves room
// above the first item of each group, draws the group name there, and keeps the current group's
// header stuck to the top (pushed up by the next one).
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.DrawListener;
import com.gavin.com.library.listener.GroupListener;

/**
 * Adds group headers to a RecyclerView: getItemOffsets leaves header height above the first item
 * of each group and divider height above every other item, and onDrawOver paints over the list.
 * The first visible child with a group gets the stuck header, its bottom at least one header
 * height down but raised to that child's bottom when the next position starts another group. Later
 * group starts get a header right above them, other items a divider when its height is above zero.
 * groupName gives null, meaning no header, for negative positions, a missing GroupListener, or a
 * DrawListener refusal. Builder sets fields on the one instance build returns.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {
    protected final GroupListener groupListener;
    protected final DrawListener drawListener;
    protected int groupHeight = 120;
    protected boolean groupHeightSet;
    protected int groupBackground = 0xFF48BDFF;
    protected int divideHeight = 0;
    protected int divideColor = 0xFFCCCCCC;
    protected int textSideMargin = 10;
    protected final Paint backgroundPaint = new Paint();
    protected final Paint dividePaint = new Paint();
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected StickyDecoration(GroupListener groupListener, DrawListener drawListener) {
        this.groupListener = groupListener;
        this.drawListener = drawListener;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(50);
    }

    protected String groupName(int position) {
        if (position < 0 || groupListener == null) {
            return null;
        }
        if (drawListener != null && !drawListener.needDraw(position)) {
            return null;
        }
        return groupListener.getGroupName(position);
    }

    protected boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        }
        String name = groupName(position);
        String previous = groupName(position - 1);
        return name != null && !name.equals(previous);
    }

    /** Height of the header of the group at this position. */
    protected int headerHeight(RecyclerView parent, int position) {
        return groupHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || groupName(position) == null) {
            return;
        }
        if (isFirstInGroup(position)) {
            outRect.top = headerHeight(parent, position);
        } else {
            outRect.top = divideHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = state.getItemCount();
        boolean stuckDrawn = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = groupName(position);
            if (name == null) {
                continue;
            }
            int height = headerHeight(parent, position);
            if (!stuckDrawn || isFirstInGroup(position)) {
                int bottom = stuckDrawn ? child.getTop() : Math.max(height, child.getTop());
                if (!stuckDrawn && position + 1 < itemCount) {
                    String next = groupName(position + 1);
                    if (next != null && !name.equals(next) && child.getBottom() < bottom) {
                        bottom = child.getBottom();
                    }
                }
                drawHeader(c, parent, position, name, left, bottom - height, right, bottom);
                stuckDrawn = true;
            } else if (divideHeight > 0) {
                dividePaint.setColor(divideColor);
                c.drawRect(left, child.getTop() - divideHeight, right, child.getTop(), dividePaint);
            }
        }
    }

    /** Plain header: the background colour with the group name at the start side. */
    protected void drawHeader(Canvas c, RecyclerView parent, int position, String name,
                              int left, int top, int right, int bottom) {
        backgroundPaint.setColor(groupBackground);
        c.drawRect(left, top, right, bottom, backgroundPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = top + (bottom - top) / 2f - (fm.ascent + fm.descent) / 2f;
        c.drawText(name, left + textSideMargin, baseline, textPaint);
    }

    public static class Builder {
        private final StickyDecoration decoration;

        private Builder(GroupListener groupListener, DrawListener drawListener) {
            decoration = new StickyDecoration(groupListener, drawListener);
        }

        public static Builder init(GroupListener groupListener) {
            return new Builder(groupListener, null);
        }

        public static Builder init(GroupListener groupListener, DrawListener drawListener) {
            return new Builder(groupListener, drawListener);
        }

        public Builder setGroupBackground(int color) {
            decoration.groupBackground = color;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            decoration.textPaint.setColor(color);
            return this;
        }

        /** Text size in pixels. */
        public Builder setGroupTextSize(int size) {
            decoration.textPaint.setTextSize(size);
            return this;
        }

        public Builder setGroupHeight(int height) {
            decoration.groupHeight = height;
            decoration.groupHeightSet = true;
            return this;
        }

        public Builder setDivideHeight(int height) {
            decoration.divideHeight = height;
            return this;
        }

        public Builder setDivideColor(int color) {
            decoration.divideColor = color;
            return this;
        }

        public Builder setTextSideMargin(int margin) {
            decoration.textSideMargin = margin;
            return this;
        }

        public StickyDecoration build() {
            return decoration;
        }
    }
}
