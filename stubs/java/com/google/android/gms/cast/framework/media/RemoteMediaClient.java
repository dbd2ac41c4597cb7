/*
 * Stand-in for the Cast framework's RemoteMediaClient (the library's talks to the receiver through
 * the Play services module, and no cast device can be had here). Takes the library's
 * RemoteMediaClient's place. It is the media channel of the plain stand-in receiver: a queue load
 * makes the receiver play the item at the start index from the item's start time (its URL, title
 * and position kept), and the registered callbacks hear the new status on the main thread, as the
 * framework tells them. Only the members the app calls, and those the expanded controls show.
 */
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private long startPositionMs;
    private long startedAt;

    public void registerCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Unlike the library, this stub ignores repeatMode and keeps only the start item, not the
     * whole queue. Its result has already completed as a success, while the library's completes
     * only when the receiver answers.
     */
    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        MediaQueueItem item = items[startIndex];
        mediaInfo = item.getMedia();
        startPositionMs = (long) (item.getStartTime() * 1000);
        startedAt = SystemClock.elapsedRealtime();
        playerState = item.getAutoplay() ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        main.post(() -> {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onStatusUpdated();
            }
        });
        return PendingResults.immediatePendingResult(new MediaChannelResult() {
            @Override
            public MediaError getMediaError() {
                return null;
            }

            @Override
            public JSONObject getCustomData() {
                return customData;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    /** Where the receiver is in the media: the start time, plus the time played since. */
    public long getApproximateStreamPosition() {
        if (mediaInfo == null) {
            return 0;
        }
        return startPositionMs + (isPlaying() ? SystemClock.elapsedRealtime() - startedAt : 0);
    }

    public interface MediaChannelResult extends Result {
        MediaError getMediaError();

        JSONObject getCustomData();
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }
}
