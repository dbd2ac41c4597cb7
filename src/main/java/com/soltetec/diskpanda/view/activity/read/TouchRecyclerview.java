/*
 * Extends RecyclerView to cap fling speed and to turn short taps into top, middle or bottom
 * callbacks. A down event records the start point unless the list is still moving. The matching up
 * event checks how far the finger moved against the system touch slop, then picks a zone by
 * comparing the tap's y against fractions of the display height. Every event still reaches
 * RecyclerView's own handling afterwards, except a down that arrives mid-scroll.
 */
package com.soltetec.diskpanda.view.activity.read;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.android.read.utils.SettingManager;

public class TouchRecyclerview extends RecyclerView {
    /**
     * A value of -1 marks that no tap is pending, and only startX is tested on ACTION_UP.
     */
    private float startX = -1;
    private float startY = -1;

    private int touchSlop;

    /**
     * Full display height, read once from the system metrics rather than from this view's height,
     * while taps are measured with the view-relative getY.
     */
    private int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    private ITouchCallBack mIMiddleCallBack;

    public TouchRecyclerview(Context context) {
        super(context, null);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
    }

    public TouchRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
    }

    public TouchRecyclerview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Vertical fling velocity is clamped to ±4000 before RecyclerView uses it, so 6500 becomes
        // 4000 and -9000 becomes -4000.
        if (velocityY > 4000) {
            velocityY = 4000;
        } else if (velocityY < -4000) {
            velocityY = -4000;
        }
        Log.d("CustomRecyclerView", String.valueOf(velocityY));
        return super.fling(velocityX, velocityY);
    }

    public interface ITouchCallBack {
        void topClick();

        void bottomClick();

        void middleClick();
    }


    public void setITouchCallBack(ITouchCallBack middleCallBack) {
        this.mIMiddleCallBack = middleCallBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("TouchRecyclerView", "ACTION_DOWN");
                int scrollState = getScrollState();
                // A down during settling or dragging is consumed here without reaching super and
                // without updating the start point.
                if (scrollState == SCROLL_STATE_SETTLING || scrollState == SCROLL_STATE_DRAGGING) {
                    return true;
                } else {
                    this.startX = e.getX();
                    this.startY = e.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d("TouchRecyclerView", "ACTION_UP");
                // A move beyond the touch slop in either direction cancels the tap
                if (Math.abs(e.getX() - this.startX) > this.touchSlop) {
                    this.startX = -1;
                }
                if (Math.abs(e.getY() - this.startY) > this.touchSlop) {
                    // Clearing startX rather than startY is what cancels the tap, since only
                    // startX is checked below.
                    this.startX = -1;
                }
                if (this.startX != -1) {
                    float bottomBoundary;
                    float topBoundary;
                    if (!SettingManager.getInstance().isAllAreaFlipEnabled()) {
                        // Integer division happens before the conversion to float; with a 1920 px
                        // display this gives 1280 and 640, and the other branch gives 1280 and
                        // 320, so only the top zone shrinks.
                        bottomBoundary = this.screenHeight * 2 / 3;
                        topBoundary = this.screenHeight / 3;
                    } else {
                        bottomBoundary = this.screenHeight * 4 / 6;
                        topBoundary = this.screenHeight / 6;
                    }

                    if (e.getY() > bottomBoundary) {
                        if (this.mIMiddleCallBack != null) {
                            this.mIMiddleCallBack.bottomClick();
                        }
                    } else if (e.getY() < bottomBoundary && e.getY() > topBoundary) {
                        if (this.mIMiddleCallBack != null) {
                            this.mIMiddleCallBack.middleClick();
                        }
                    } else {
                        if (this.mIMiddleCallBack != null) {
                            this.mIMiddleCallBack.topClick();
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }
}
