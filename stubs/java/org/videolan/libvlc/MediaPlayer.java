// Stand-in for libVLC (org.videolan.android:libvlc-all): its native libraries cannot load here, so
// the served AAR stays out of the build and these classes, with only the members this app calls,
// hand playback on to android.media.MediaPlayer (which Robolectric shadows).
package org.videolan.libvlc;

import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays its media through an android.media.MediaPlayer: play() opens (prepares) the media and
 * starts it, from the ":start-time=" option's seconds when given; the events (Opening, Playing,
 * Paused, Stopped, EndReached, EncounteredError, TimeChanged) reach the listener on the main
 * thread, as libVLC posts them to the thread that made the player.
 */
public class MediaPlayer {

    public static class Event {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;

        public final int type;
        private final float buffering;

        protected Event(int type) {
            this(type, 0f);
        }

        protected Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public enum ScaleType {
        SURFACE_BEST_FIT, SURFACE_FIT_SCREEN, SURFACE_FILL, SURFACE_16_9, SURFACE_4_3, SURFACE_ORIGINAL
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final ILibVLC libVLC;
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    private boolean opened;
    private boolean opening;
    private boolean ended;
    private boolean playWhenOpened;
    private float rate = 1f;
    private long audioDelay;
    private ScaleType videoScale = ScaleType.SURFACE_BEST_FIT;
    private VLCVideoLayout layout;

    public MediaPlayer(ILibVLC libVLC) {
        this.libVLC = libVLC;
        player.setOnPreparedListener(mp -> onOpened());
        player.setOnCompletionListener(mp -> {
            ended = true;
            post(new Event(Event.EndReached));
        });
        player.setOnErrorListener((mp, what, extra) -> {
            opened = false;
            opening = false;
            post(new Event(Event.EncounteredError));
            return true;
        });
        player.setOnSeekCompleteListener(mp -> post(new Event(Event.TimeChanged)));
    }

    public ILibVLC getLibVLC() {
        return libVLC;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    private void post(Event event) {
        handler.post(() -> {
            EventListener l = listener;
            if (l != null) {
                l.onEvent(event);
            }
        });
    }

    public IMedia getMedia() {
        return media;
    }

    /** Takes the media to play next; what played before stops. */
    public void setMedia(IMedia media) {
        player.reset();
        opened = false;
        opening = false;
        ended = false;
        playWhenOpened = false;
        this.media = (Media) media;
        if (this.media == null) {
            return;
        }
        try {
            if (this.media.getPath() != null) {
                player.setDataSource(this.media.getPath());
            } else {
                player.setDataSource(libVLC.getAppContext(), this.media.getUri());
            }
        } catch (Exception e) {
            this.media = null;
            post(new Event(Event.EncounteredError));
        }
    }

    public void play() {
        if (media == null) {
            return;
        }
        if (opened) {
            if (ended) {
                ended = false;
                player.seekTo(0);
            }
            player.start();
            post(new Event(Event.Playing));
        } else {
            playWhenOpened = true;
            if (!opening) {
                opening = true;
                post(new Event(Event.Opening));
                try {
                    player.prepareAsync();
                } catch (IllegalStateException e) {
                    opening = false;
                    post(new Event(Event.EncounteredError));
                }
            }
        }
    }

    private void onOpened() {
        opening = false;
        opened = true;
        media.duration = player.getDuration();
        media.tracks.clear();
        android.media.MediaPlayer.TrackInfo[] infos = trackInfo();
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getTrackType() == android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                media.tracks.add(new IMedia.AudioTrack(null, i, 0, infos[i].getLanguage(), null, 0, 0));
            }
        }
        String start = media.getOption("start-time");
        if (start != null) {
            long ms = (long) (Double.parseDouble(start) * 1000);
            if (ms > 0 && ms < player.getDuration()) {
                player.seekTo((int) ms);
            }
        }
        if (rate != 1f) {
            applyRate();
        }
        if (playWhenOpened) {
            player.start();
            post(new Event(Event.Playing));
        }
    }

    private android.media.MediaPlayer.TrackInfo[] trackInfo() {
        try {
            android.media.MediaPlayer.TrackInfo[] infos = player.getTrackInfo();
            return infos == null ? new android.media.MediaPlayer.TrackInfo[0] : infos;
        } catch (RuntimeException e) {
            return new android.media.MediaPlayer.TrackInfo[0];
        }
    }

    public void pause() {
        playWhenOpened = false;
        if (opened && player.isPlaying()) {
            player.pause();
            post(new Event(Event.Paused));
        }
    }

    public void stop() {
        playWhenOpened = false;
        if (opened || opening) {
            player.stop();
            opened = false;
            opening = false;
            post(new Event(Event.Stopped));
        }
    }

    public boolean isPlaying() {
        return opened && player.isPlaying();
    }

    public boolean isSeekable() {
        return opened;
    }

    /** The position in ms; -1 while no media is open. */
    public long getTime() {
        return opened ? player.getCurrentPosition() : -1;
    }

    public void setTime(long time) {
        if (opened) {
            ended = false;
            player.seekTo((int) time);
        }
    }

    /** The duration in ms; -1 while no media is open. */
    public long getLength() {
        return opened ? player.getDuration() : -1;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
        if (opened) {
            applyRate();
        }
    }

    private void applyRate() {
        try {
            boolean playing = player.isPlaying();
            player.setPlaybackParams(new PlaybackParams().setSpeed(rate));
            if (!playing && player.isPlaying()) {
                player.pause();
            }
        } catch (RuntimeException ignored) {
            // The platform player refuses the speed; it plays at its own.
        }
    }

    /** Microseconds, as libVLC takes it; android.media's player has no audio delay to apply it to. */
    public boolean setAudioDelay(long delay) {
        audioDelay = delay;
        return false;
    }

    public long getAudioDelay() {
        return audioDelay;
    }

    public ScaleType getVideoScale() {
        return videoScale;
    }

    public void setVideoScale(ScaleType type) {
        videoScale = type;
    }

    /** The audio tracks, "Disable" (id -1) first, as libVLC lists them. */
    public TrackDescription[] getAudioTracks() {
        List<TrackDescription> list = new ArrayList<>();
        android.media.MediaPlayer.TrackInfo[] infos = opened ? trackInfo() : new android.media.MediaPlayer.TrackInfo[0];
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getTrackType() == android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                if (list.isEmpty()) {
                    list.add(new TrackDescription(-1, "Disable"));
                }
                list.add(new TrackDescription(i, infos[i].getLanguage()));
            }
        }
        return list.isEmpty() ? null : list.toArray(new TrackDescription[0]);
    }

    public int getAudioTrack() {
        if (!opened) {
            return -1;
        }
        try {
            return player.getSelectedTrack(android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public boolean setAudioTrack(int index) {
        if (!opened || index < 0) {
            return false;
        }
        try {
            player.selectTrack(index);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** android.media's player takes no added audio file; the slave is refused. */
    public boolean addSlave(int type, android.net.Uri uri, boolean select) {
        return false;
    }

    public IMedia.VideoTrack getCurrentVideoTrack() {
        if (!opened || player.getVideoWidth() == 0) {
            return null;
        }
        return new IMedia.VideoTrack(null, 0, player.getVideoWidth(), player.getVideoHeight(), 1, 1);
    }

    public void attachViews(VLCVideoLayout layout, DisplayManager dm, boolean subtitles, boolean textureView) {
        this.layout = layout;
        player.setDisplay(layout.getSurfaceView().getHolder());
    }

    public void detachViews() {
        if (layout != null) {
            player.setDisplay(null);
            layout = null;
        }
    }

    public void release() {
        listener = null;
        player.release();
    }
}
