/*
 * Base for text-to-speech presenters: a static factory saves the chosen engine type and builds the
 * concrete presenter, and subclasses implement the engine lifecycle and playback calls. Page text
 * enters through setContent, which strips every '@' and cuts the text into chunks of at most 200
 * characters held in contentsQueue. updateContent rebuilds the queues from just before
 * stopPosition so reading can pick up where it stopped. setCloseTime runs an optional sleep timer
 * that reports the minutes left, and finally a stop, to the OnTTSReadListener.
 */
package com.soltetec.diskpanda.utils.tts;

import android.util.Log;

import com.android.read.reader.tts.AbsPresenter;
import com.android.read.utils.SettingManager;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public abstract class AbsTTSPresenter extends AbsPresenter {

    protected int ttsType;

    public String getTTSName() {
        return getTTSName(ttsType);
    }

    protected OnTTSReadListener listener;

    /**
     * The type is saved before the choice is made; 5 yields the online presenter and every other
     * value, including unknown ones, yields the local one.
     */
    public static AbsTTSPresenter getTTSPresenter(int ttsType) {
        SettingManager.getInstance().saveTTSType(ttsType);
        if (ttsType == 5) {
            return new XfOnlinePresenter();
        }
        return new LocalTtsPresenter();
    }

    /**
     * Maps a type code to a fixed display label; codes 1 and 4 share a label, and any code outside
     * 1 to 6 gives "unknown".
     */
    public static String getTTSName(int tts) {
        String ttsName = "unknown";
        if (tts == 1) {
            ttsName = "讯飞语音";
        } else if (tts == 2) {
            ttsName = "百度语音";
        } else if (tts == 3) {
            ttsName = "阿里语音";
        } else if (tts == 4) {
            ttsName = "讯飞语音";
        } else if (tts == 5) {
            ttsName = "在线语音";
        } else if (tts == 6) {
            ttsName = "本地语音";
        }
        return ttsName;
    }


    public abstract void init();

    public abstract void deInit();

    public abstract void startReading();

    public abstract void pauseReading();

    public abstract void resumeReading();

    /**
     * Passes false as isStopCountDownTimer.
     */
    public void stopReading() {
        stopReading(false);
    }

    public abstract void stopReading(boolean isStopCountDownTimer);

    public abstract void setSpeed(int progress);

    public abstract void setVoicer(String voicer);

    public abstract boolean isSpeaking();

    protected void initTTS() {
    }

    protected void releaseTTS() {
    }

    protected void initTTSParams() {
    }

    /**
     * Returns the whole text when stopPosition is 0 or at or past its end; for example,
     * stopPosition 6 on a 20-character text returns its last 14 characters.
     */
    public String getUnReadContent() {
        if (stopPosition > 0 && stopPosition < content.length()) {
            return content.substring(stopPosition);
        }
        return content;
    }

    /**
     * Current text with '@' removed; currPageContent keeps the unstripped copy.
     */
    private String content;
    private int splitSize = 200;
    /**
     * Both queues hold at most five entries, and offer returns false instead of blocking when a
     * queue is full, so further entries are not kept.
     */
    final Queue<String> contentsQueue = new ArrayBlockingQueue<String>(5);
    final Queue<String> contentPageQueue = new ArrayBlockingQueue<String>(5);
    protected String nextPageContent = "";
    protected String currPageContent = "";

    public void setNewContent() {
    }


    /**
     * The chunk queue is cleared before splitting so that no chunks of the previous text remain
     * ahead of the new ones.
     */
    public void setContent(String content) {
        this.currPageContent = content;
        this.content = content.replaceAll("@", "");
        contentsQueue.clear();
        splitContent(this.content);
        contentPageQueue.offer(this.content);
    }

    public void setNextPageContent(String content) {
        this.nextPageContent = content.replaceAll("@", "");
    }

    /**
     * Recursively cuts 200-character slices: a 450-character text gives 200, 200 and 50; exactly
     * 200 characters gives one chunk; an empty text gives one empty chunk.
     */
    private void splitContent(String content) {
        if (content.length() > splitSize) {
            String sub = content.substring(0, splitSize);
            contentsQueue.offer(sub);
            splitContent(content.substring(splitSize));
        } else {
            contentsQueue.offer(content);
        }
    }

    int stopPosition = 0;

    protected void updateContent() {
        Log.d(TAG, "updateContent: stop postion: " + stopPosition);
        // step back a few characters before the stop position
        stopPosition = stopPosition - 4;
        // Clamp: a stop at position 2 becomes -2 and then 0, so the whole text is read again.
        if (stopPosition < 0) {
            stopPosition = 0;
        }
        String unreadContent = getUnReadContent();
        Log.d(TAG, "updateContent: unread content: " + unreadContent);
        setContent(unreadContent);
        // Reset so a later updateContent or getUnReadContent does not apply the old offset to the
        // new, shorter text.
        stopPosition = 0;
    }


    CountDownTimer timer;

    /**
     * Any running timer is cancelled first so only one exists; a new one starts only while playing
     * and for at least one minute, so a time of 0 just cancels.
     */
    public void setCloseTime(int time) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (isPlaying() && time >= 1) {
            timer = new CountDownTimer(60 * 1000, time * 60 * 1000);
            timer.start(new CountDownTimer.CountDownListener() {
                @Override
                public void onStart(long countTimeMillis) {
                    long m = countTimeMillis / (60 * 1000);
                }

                @Override
                public void onTick(long leftTimeMillis) {
                    // Whole minutes left, truncated: 125000 ms gives 2.
                    final int minutes = (int) (leftTimeMillis / (60 * 1000));
                    if (listener != null && activity != null && !activity.isFinishing()) {
                        // The listener call is posted to the UI thread, and listener is checked
                        // again inside because it may be cleared before the Runnable runs.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onTTSTimerTick(minutes);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onTTsStop();
                    }
                }
            });
        }
    }

    public void setListener(OnTTSReadListener listener) {
        this.listener = listener;
    }

    protected boolean isPlaying = false;

    public boolean isPlaying() {
        return isPlaying;
    }

    protected boolean isSpeaking = false;
    protected boolean isPaused = false;

    public boolean isPaused() {
        return isPaused;
    }


    public int getTTSType() {
        return ttsType;
    }


    public String getTTSVoicer() {
        return SettingManager.getInstance().getTTSReadVoicer(ttsType);
    }

    /**
     * Drops the chunks and the text when the view detaches, so setContent must be called again
     * before getUnReadContent or updateContent.
     */
    @Override
    public void detachView() {
        super.detachView();
        contentsQueue.clear();
        content = null;
    }
}
