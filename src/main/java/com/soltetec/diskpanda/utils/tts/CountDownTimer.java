/*
 * Drives a countdown on a daemon java.util.Timer thread, one timer at a time per instance. start
 * calls onStart on the caller's thread; after that the task subtracts intervalMillis on each run
 * and calls onTick or onFinish on the timer thread, so listeners have to move UI work to the main
 * thread themselves. start and cancel share the instance lock.
 */
package com.soltetec.diskpanda.utils.tts;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts totalMillis down on a background thread: onStart with the whole time, onTick every
 * intervalMillis with the time left, then onFinish when nothing is left. cancel stops it.
 */
public class CountDownTimer {

    public interface CountDownListener {
        void onStart(long countTimeMillis);

        void onTick(long leftTimeMillis);

        void onFinish();
    }

    private final long intervalMillis;
    private final long totalMillis;
    private Timer timer;

    public CountDownTimer(long intervalMillis, long totalMillis) {
        this.intervalMillis = intervalMillis;
        this.totalMillis = totalMillis;
    }

    public synchronized void start(final CountDownListener listener) {
        // Stops a countdown that is already running, so a restart never leaves two tasks ticking.
        cancel();
        final Timer current = new Timer("tts-count-down", true);
        timer = current;
        listener.onStart(totalMillis);
        current.scheduleAtFixedRate(new TimerTask() {
            private long left = totalMillis;

            @Override
            public void run() {
                left -= intervalMillis;
                // With interval 1000 and total 3500, the runs at 1, 2 and 3 s tick with 2500, 1500
                // and 500, and the run at 4 s reaches -500 and finishes. A total of 3000 ticks
                // with 2000 and 1000 and finishes at 3 s.
                if (left > 0) {
                    listener.onTick(left);
                } else {
                    // Cancels only this task's own timer; the field may already point to a newer
                    // timer from a later start.
                    current.cancel();
                    listener.onFinish();
                }
            }
        }, intervalMillis, intervalMillis);
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
