/*
 * A black, clickable overlay inflated from status_view_layout. It shows a message, one action
 * button whose text and listener are always set together, and a report link that can be shown,
 * hidden or given a listener. Its touch dispatch blocks parent interception from touch-down until
 * the finger moves beyond the system touch slop, then lets the parent intercept again.
 */
package com.bradetro.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.videoplayer.R;

public class StatusView extends LinearLayout {
    private TextView tvMessage;
    private TextView btnAction;
    private TextView tvReport;
    /**
     * Touch-down point, used on later moves to measure the distance from where the gesture
     * started.
     */
    private float downX, downY;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.status_view_layout, this);
        tvMessage = root.findViewById(R.id.message);
        btnAction = root.findViewById(R.id.status_btn);
        tvReport = root.findViewById(R.id.tvReport);

        setBackgroundResource(android.R.color.black);
        // Being clickable makes the overlay consume taps, so they do not reach views behind it.
        setClickable(true);
    }

    public void setReportListener(OnClickListener listener) {
        tvReport.setOnClickListener(listener);
    }


    public void setMessage(String message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public void hideReport() {
        tvReport.setVisibility(GONE);
    }

    public void showReport() {
        tvReport.setVisibility(VISIBLE);
    }

    public void setButtonTextAndAction(String text, OnClickListener listener) {


        if (btnAction != null) {
            btnAction.setText(text);
            btnAction.setOnClickListener(listener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // 请求父控件不要拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = Math.abs(ev.getX() - downX);
                float moveY = Math.abs(ev.getY() - downY);
                // Either axis alone can release the parent: with a slop of 8 px, a 5 px drift
                // keeps it blocked, while a 9 px horizontal drift lets it intercept.
                if (moveX > ViewConfiguration.get(getContext()).getScaledTouchSlop() || moveY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // 请求父控件拦截事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                break;

        }
        // The super result is returned unchanged, so children still receive every event; this
        // method only toggles parent interception.
        return super.dispatchTouchEvent(ev);
    }
}
