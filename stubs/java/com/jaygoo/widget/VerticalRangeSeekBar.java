// Stand-in for RangeSeekBar (com.github.Jay-Goo:RangeSeekBar, JitPack only, not served by Maven
// Central): only the members this app calls. The same bar standing upright, min at the bottom.
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalRangeSeekBar extends RangeSeekBar {
    public VerticalRangeSeekBar(Context context) {
        super(context);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float fractionOf(MotionEvent event) {
        float bottom = getHeight() - getPaddingBottom() - thumbRadius;
        float length = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * thumbRadius;
        return length <= 0 ? 0f : (bottom - event.getY()) / length;
    }

    @Override
    protected float[] pointAt(float fraction) {
        float bottom = getHeight() - getPaddingBottom() - thumbRadius;
        float length = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * thumbRadius;
        return new float[]{getWidth() / 2f, bottom - fraction * length};
    }
}
