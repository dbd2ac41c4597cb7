// Stand-in for RangeSeekBar (com.github.Jay-Goo:RangeSeekBar, JitPack only, not served by Maven
// Central): only the members this app calls. A one-thumb bar over [min, max] that the user drags;
// the left thumb carries the value. Horizontal here; VerticalRangeSeekBar runs bottom to top.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final SeekBar leftSeekBar = new SeekBar();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minProgress = 0f;
    private float maxProgress = 100f;
    private OnRangeChangedListener listener;
    protected final float thumbRadius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // None of the library's rsb_ XML attributes are read here. The range always starts at 0 to
        // 100, and the track and thumb colours are fixed, where the library takes them from those
        // attributes.
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(0x80FFFFFF);
        thumbPaint.setColor(Color.WHITE);
    }

    /** minInterval matters only with two thumbs, which this app does not use. */
    public void setRange(float min, float max, float minInterval) {
        if (max <= min) {
            return;
        }
        minProgress = min;
        maxProgress = max;
        leftSeekBar.setProgress(clamp(leftSeekBar.getProgress()));
        invalidate();
    }

    public void setProgress(float value) {
        leftSeekBar.setProgress(clamp(value));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.getProgress(), maxProgress, false);
        }
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float clamp(float value) {
        return Math.max(minProgress, Math.min(maxProgress, value));
    }

    /** Where along the bar (0 at min, 1 at max) a touch falls. */
    protected float fractionOf(MotionEvent event) {
        float start = getPaddingLeft() + thumbRadius;
        float length = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        return length <= 0 ? 0f : (event.getX() - start) / length;
    }

    /** Centre of the thumb for a fraction along the bar, as {x, y}. */
    protected float[] pointAt(float fraction) {
        float start = getPaddingLeft() + thumbRadius;
        float length = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        return new float[]{start + fraction * length, getHeight() / 2f};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] from = pointAt(0f);
        float[] to = pointAt(1f);
        canvas.drawLine(from[0], from[1], to[0], to[1], trackPaint);
        float fraction = (leftSeekBar.getProgress() - minProgress) / (maxProgress - minProgress);
        float[] thumb = pointAt(fraction);
        canvas.drawCircle(thumb[0], thumb[1], thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                moveTo(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveTo(MotionEvent event) {
        float fraction = Math.max(0f, Math.min(1f, fractionOf(event)));
        leftSeekBar.setProgress(minProgress + fraction * (maxProgress - minProgress));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.getProgress(), maxProgress, true);
        }
    }
}
