// Stand-in for libVLC (org.videolan.android:libvlc-all): its native libraries cannot load here, so
// the served AAR stays out of the build and these classes, with only the members this app calls,
// hand playback on to android.media.MediaPlayer (which Robolectric shadows).
package org.videolan.libvlc.interfaces;

/** A media: its location, its options and, once parsed or played, its duration and tracks. */
public interface IMedia {
    long getDuration();

    boolean parse();

    boolean isParsed();

    int getTrackCount();

    Track getTrack(int idx);

    void setHWDecoderEnabled(boolean enabled, boolean force);

    void addOption(String option);

    android.net.Uri getUri();

    void release();

    abstract class Track {
        public static class Type {
            public static final int Unknown = -1;
            public static final int Audio = 0;
            public static final int Video = 1;
            public static final int Text = 2;
        }

        public final int type;
        public final String codec;
        public final String originalCodec;
        public final int id;
        public final int bitrate;
        public final String language;
        public final String description;

        protected Track(int type, String codec, int id, int bitrate, String language, String description) {
            this.type = type;
            this.codec = codec;
            // originalCodec always equals codec in this stub, unlike libVLC, whose tracks carry
            // the original codec separately.
            this.originalCodec = codec;
            this.id = id;
            this.bitrate = bitrate;
            this.language = language;
            this.description = description;
        }
    }

    class AudioTrack extends Track {
        public final int channels;
        public final int rate;

        public AudioTrack(String codec, int id, int bitrate, String language, String description, int channels, int rate) {
            super(Track.Type.Audio, codec, id, bitrate, language, description);
            this.channels = channels;
            this.rate = rate;
        }
    }

    class VideoTrack extends Track {
        public final int height;
        public final int width;
        public final int sarNum;
        public final int sarDen;

        public VideoTrack(String codec, int id, int width, int height, int sarNum, int sarDen) {
            // Video tracks get bitrate 0 and a null language and description in this stub, while
            // libVLC's video tracks carry all three.
            super(Track.Type.Video, codec, id, 0, null, null);
            this.width = width;
            this.height = height;
            this.sarNum = sarNum;
            this.sarDen = sarDen;
        }
    }

    class Slave {
        public static class Type {
            public static final int Subtitle = 0;
            public static final int Audio = 1;
        }
    }
}
