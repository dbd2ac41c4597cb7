// Stand-in for libVLC (org.videolan.android:libvlc-all): its native libraries cannot load here, so
// the served AAR stays out of the build and these classes, with only the members this app calls,
// hand playback on to android.media.MediaPlayer (which Robolectric shadows).
package org.videolan.libvlc;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * A file path or URI with its options. parse() reads the duration through MediaMetadataRetriever;
 * the player fills in the duration and tracks once it has opened the media.
 */
public class Media implements IMedia {
    private final ILibVLC libVLC;
    private final Uri uri;
    private final String path;
    private final List<String> options = new ArrayList<>();
    final List<Track> tracks = new ArrayList<>();
    long duration = -1;
    private boolean parsed;

    public Media(ILibVLC libVLC, String path) {
        this.libVLC = libVLC;
        this.path = path;
        this.uri = Uri.fromFile(new java.io.File(path));
    }

    public Media(ILibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.path = null;
        this.uri = uri;
    }

    /** The local path, or null for a URI. */
    String getPath() {
        return path;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    List<String> getOptions() {
        return options;
    }

    /** The value of an added option ":name=value", or null. */
    String getOption(String name) {
        String prefix = ":" + name + "=";
        String value = null;
        for (String option : options) {
            if (option.startsWith(prefix)) {
                value = option.substring(prefix.length());
            }
        }
        return value;
    }

    @Override
    public void addOption(String option) {
        options.add(option);
    }

    @Override
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    @Override
    public boolean parse() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path != null) {
                retriever.setDataSource(path);
            } else {
                retriever.setDataSource(libVLC.getAppContext(), uri);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                duration = Long.parseLong(value);
                parsed = true;
            }
        } catch (RuntimeException e) {
            parsed = false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return parsed;
    }

    @Override
    public boolean isParsed() {
        return parsed;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getTrackCount() {
        return tracks.size();
    }

    @Override
    public Track getTrack(int idx) {
        return idx >= 0 && idx < tracks.size() ? tracks.get(idx) : null;
    }

    /** The player keeps what it needs; nothing native to free. */
    @Override
    public void release() {
    }
}
