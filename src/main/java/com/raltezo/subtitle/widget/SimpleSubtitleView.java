/*
 * TextView that shows the subtitle cue for the bound player's position. A source is loaded on a
 * daemon thread and handed back through the main-looper handler, where setSubtitles sorts it and
 * calls refreshSubtitle. start then posts a runnable that repeats refreshSubtitle every 100 ms
 * until pause. refreshSubtitle asks SubtitleFinder for the cue at position minus delay, and
 * setTextIfChanged rewrites the text only when it differs. loadGeneration ties each background
 * load to the source that was current when it began.
 */
package com.raltezo.subtitle.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Pair;

import com.raltezo.subtitle.OnMediaStatusListener;
import com.raltezo.subtitle.SubtitleFinder;
import com.raltezo.subtitle.format.FormatSRT;
import com.raltezo.subtitle.model.Subtitle;
import com.raltezo.subtitle.model.TimedTextObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the subtitle cue for the player's current position. Cues come from an SRT file or URL
 * (setSubtitlePath) or a ready list (setSubtitles); while started the view checks the position
 * every 100 ms. A delay shifts the cues: with a delay of +500 every cue shows 500 ms later.
 */
public class SimpleSubtitleView extends AppCompatTextView {

    /**
     * Poll period in ms, so a new cue appears roughly this long after its start at worst.
     */
    private static final long REFRESH_INTERVAL = 100;
    /**
     * Used as both the connect and the read timeout for URL loads, in ms.
     */
    private static final int CONNECT_TIMEOUT = 15000;

    public interface OnSubtitlePreparedListener {
        void onSubtitlePrepared(List<Subtitle> subtitles);
    }

    /**
     * Bound to the main looper, so the refresh loop and finished loads both run on the UI thread,
     * where the text may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Subtitle> subtitles = new ArrayList<>();
    private OnMediaStatusListener mediaStatusListener;
    private OnSubtitlePreparedListener preparedListener;
    private int delay = 0;
    private int currSubtitlePos = -1;
    private boolean started = false;
    /**
     * Bumped by every new source, so a load that finishes after a newer one is dropped.
     */
    private int loadGeneration = 0;

    /**
     * Refreshes, then reposts itself while started; pause clears the flag and removes a pending
     * post, which ends the loop.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshSubtitle();
            if (started) {
                handler.postDelayed(this, REFRESH_INTERVAL);
            }
        }
    };

    public SimpleSubtitleView(Context context) {
        super(context);
    }

    public SimpleSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindOnMediaStatusListener(OnMediaStatusListener listener) {
        this.mediaStatusListener = listener;
    }

    public void setOnSubtitlePreparedListener(OnSubtitlePreparedListener listener) {
        this.preparedListener = listener;
    }

    /**
     * Loads cues from a local file path or an http(s) URL in the background; the cues replace the
     * current ones on the main thread and the prepared listener is told. sid names the source and
     * is only kept for logging of failures.
     */
    public void setSubtitlePath(final String path, final String sid) {
        // The generation is raised even for an empty path, so an empty path still cancels a load
        // already running while the old cues stay.
        final int generation = ++loadGeneration;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; load returns null on any failure.
                final List<Subtitle> loaded = load(path, sid);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped if the load failed, or if a newer source,
                        // setSubtitles or destroy has raised loadGeneration since.
                        if (generation == loadGeneration && loaded != null) {
                            setSubtitles(loaded);
                        }
                    }
                });
            }
        }, "subtitle-load");
        // A daemon thread does not keep the process's VM from exiting while a download hangs.
        thread.setDaemon(true);
        thread.start();
    }

    private static List<Subtitle> load(String path, String sid) {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            String name;
            // Only the http and https prefixes go to the network; anything else is opened as a
            // file path.
            if (path.startsWith("http://") || path.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(path).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(CONNECT_TIMEOUT);
                in = connection.getInputStream();
                // The name is the text after the last "/", query included; it only fills the
                // parsed object's fileName, which is not used further here.
                name = path.substring(path.lastIndexOf('/') + 1);
            } else {
                File file = new File(path);
                in = new FileInputStream(file);
                name = file.getName();
            }
            TimedTextObject tto = new FormatSRT().parseFile(name, in);
            // The TreeMap values come out in start order, with cues of equal start in the order
            // they were parsed.
            return new ArrayList<>(tto.captions.values());
        } catch (Exception e) {
            android.util.Log.w("SimpleSubtitleView", "subtitle " + sid + " not loaded: " + e);
            return null;
        } finally {
            // parseFile has already closed the stream once it read it; this close covers failures
            // before parsing.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Replaces the cues (kept in start order) and tells the prepared listener.
     */
    public void setSubtitles(List<Subtitle> list) {
        // Raising the generation makes any load still running drop its result, so a list set here
        // is not overwritten by it.
        loadGeneration++;
        List<Subtitle> sorted = new ArrayList<>();
        if (list != null) {
            for (Subtitle subtitle : list) {
                // Cues missing a start or end time are left out, since the sort reads
                // start.mseconds.
                if (subtitle != null && subtitle.start != null && subtitle.end != null) {
                    sorted.add(subtitle);
                }
            }
        }
        // Collections.sort is stable, so cues with equal starts keep their given order.
        Collections.sort(sorted, (a, b) -> Integer.compare(a.start.mseconds, b.start.mseconds));
        subtitles = sorted;
        // Reset before the refresh, because refreshSubtitle leaves the index alone when no cue
        // matches, and an index into the old list would otherwise remain.
        currSubtitlePos = -1;
        refreshSubtitle();
        if (preparedListener != null) {
            // The listener gets the view's own list, the same one getSubtitles returns.
            preparedListener.onSubtitlePrepared(subtitles);
        }
    }

    public List<Subtitle> getSubtitles() {
        return subtitles;
    }

    /**
     * Index of the cue shown last, or -1 before any.
     */
    public int getCurrSubtitlePos() {
        return currSubtitlePos;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Takes effect at once: at position 3000 a delay of +500 looks up the cue for 2500.
     */
    public void setDelay(int delay) {
        this.delay = delay;
        refreshSubtitle();
    }

    /**
     * Shifts the cues so the given one shows now, and returns the new delay in ms.
     */
    public long setCurrSubtitle(Subtitle subtitle) {
        if (subtitle == null || subtitle.start == null) {
            return delay;
        }
        long position = mediaStatusListener == null ? 0 : mediaStatusListener.getCurrentPosition();
        // Position 12000 and a cue start of 10000 give a delay of 2000, so position minus delay
        // lands exactly on the cue's start; with no bound listener the position counts as 0.
        delay = (int) (position - subtitle.start.mseconds);
        refreshSubtitle();
        return delay;
    }

    public void changeColor(int color) {
        setTextColor(color);
    }

    public void changeSize(int sizeSp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void start() {
        // A second start while running is ignored, so two loops are not posted.
        if (started) {
            return;
        }
        started = true;
        // Clears any post left behind before queuing the first refresh.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    /**
     * Stops following the player; the cue on screen stays.
     */
    public void pause() {
        started = false;
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Stops following the player and clears the text.
     */
    public void stop() {
        pause();
        // Reset so getCurrSubtitlePos reports no cue after a stop.
        currSubtitlePos = -1;
        setTextIfChanged("");
    }

    /**
     * Stops and drops the cues and any load in progress.
     */
    public void destroy() {
        stop();
        loadGeneration++;
        // With an empty list, any later refreshSubtitle only clears the text.
        subtitles = new ArrayList<>();
    }

    /**
     * Shows the cue for the current position at once, e.g. after a seek.
     */
    public void refreshSubtitle() {
        // Nothing can be looked up without a prepared player; the text is cleared only when there
        // are no cues, otherwise the last cue stays on screen.
        if (mediaStatusListener == null || subtitles.isEmpty() || !mediaStatusListener.isPrepared()) {
            if (subtitles.isEmpty()) {
                setTextIfChanged("");
            }
            return;
        }
        // A positive delay looks up an earlier time, which makes cues show later.
        long time = mediaStatusListener.getCurrentPosition() - delay;
        Pair<Integer, Subtitle> found = SubtitleFinder.find(time, subtitles);
        // Between cues the text is cleared, but currSubtitlePos keeps the last index shown.
        if (found == null || found.second == null) {
            setTextIfChanged("");
            return;
        }
        currSubtitlePos = found.first;
        String content = found.second.content == null ? "" : found.second.content;
        setTextIfChanged(content);
    }

    /**
     * Last string handed to setText, null before the first, so a 100 ms poll that finds the same
     * cue skips the rewrite.
     */
    private String shownContent = null;

    private void setTextIfChanged(String content) {
        if (content.equals(shownContent)) {
            return;
        }
        shownContent = content;
        if (content.isEmpty()) {
            setText("");
        } else {
            // Content is read as HTML, so the parser's <br /> and tags such as <i> render as line
            // breaks and italics.
            setText(Html.fromHtml(content));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop on reattach, since detaching removed the pending post while started
        // stayed true.
        if (started) {
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop without clearing started, so onAttachedToWindow can resume it.
        handler.removeCallbacks(refreshRunnable);
        super.onDetachedFromWindow();
    }
}
