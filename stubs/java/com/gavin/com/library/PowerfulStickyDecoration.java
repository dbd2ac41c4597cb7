// Stand-in for StickyDecoration (com.github.Gavin-ZYX:StickyDecoration, JitPack only, not served by
// Maven Central): only the members this app calls. Like StickyDecoration, but each header is a View
// from PowerGroupListener.getGroupView, measured to the list's width and drawn in place.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.PowerGroupListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds each group header from PowerGroupListener.getGroupView, caches it by group name, measures
 * it to the list's width and draws it clipped to the header's bounds. Its Builder has only init
 * and build, unlike the library's Builder, which also offers setters such as setGroupHeight and
 * setOnClickListener.
 */
public class PowerfulStickyDecoration extends StickyDecoration {
    private final PowerGroupListener powerGroupListener;
    /** Header views by group name, so a group's view is made and measured once. */
    private final Map<String, View> headers = new HashMap<>();

    private PowerfulStickyDecoration(PowerGroupListener listener) {
        super(listener, null);
        this.powerGroupListener = listener;
    }

    private View header(RecyclerView parent, int position) {
        String name = groupName(position);
        if (name == null) {
            return null;
        }
        View view = headers.get(name);
        if (view == null) {
            view = powerGroupListener.getGroupView(position);
            if (view == null) {
                return null;
            }
            headers.put(name, view);
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = groupHeightSet
                ? View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    protected int headerHeight(RecyclerView parent, int position) {
        if (groupHeightSet) {
            return groupHeight;
        }
        View view = header(parent, position);
        return view != null ? view.getMeasuredHeight() : groupHeight;
    }

    @Override
    protected void drawHeader(Canvas c, RecyclerView parent, int position, String name,
                              int left, int top, int right, int bottom) {
        View view = header(parent, position);
        if (view == null) {
            super.drawHeader(c, parent, position, name, left, top, right, bottom);
            return;
        }
        c.save();
        c.clipRect(left, top, right, bottom);
        c.translate(left, top);
        view.draw(c);
        c.restore();
    }

    public static class Builder {
        private final PowerfulStickyDecoration decoration;

        private Builder(PowerGroupListener listener) {
            decoration = new PowerfulStickyDecoration(listener);
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public PowerfulStickyDecoration build() {
            return decoration;
        }
    }
}
