// Stand-in for ijkplayer-java (tv.danmaku.ijk.media:ijkplayer-java, JCenter only, not served by
// Maven Central): only the members this app calls or implements. A track as
// android.media.MediaPlayer reports it (their track type numbers are the same).
package tv.danmaku.ijk.media.player.misc;

import android.media.MediaFormat;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class IjkTrackInfo implements ITrackInfo {
    private final int trackType;
    private final String language;
    private final IjkMediaFormat format;

    public IjkTrackInfo(int trackType, String language, IjkMediaFormat format) {
        this.trackType = trackType;
        this.language = language;
        this.format = format;
    }

    /**
     * Not in ijkplayer, which reads FFmpeg stream metadata; codec_name here holds the MIME type,
     * not FFmpeg's codec name.
     */
    public static IjkTrackInfo from(MediaPlayer.TrackInfo info) {
        Map<String, String> values = new HashMap<>();
        String language = info.getLanguage();
        if (language != null) {
            values.put("language", language);
        }
        MediaFormat mf = info.getFormat();
        if (mf != null) {
            if (mf.containsKey(MediaFormat.KEY_BIT_RATE)) {
                values.put("bitrate", String.valueOf(mf.getInteger(MediaFormat.KEY_BIT_RATE)));
            }
            if (mf.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                values.put("channel_layout", String.valueOf(channelLayout(mf.getInteger(MediaFormat.KEY_CHANNEL_COUNT))));
            }
            if (mf.containsKey(MediaFormat.KEY_MIME)) {
                values.put("codec_name", mf.getString(MediaFormat.KEY_MIME));
            }
        }
        return new IjkTrackInfo(info.getTrackType(), language, new IjkMediaFormat(values));
    }

    /** FFmpeg's channel-layout bit mask for a channel count (what ijkplayer reports). */
    private static long channelLayout(int channels) {
        // From the count, not the stream's own layout; other counts give 0.
        switch (channels) {
            case 1:
                return 0x4;
            case 2:
                return 0x3;
            case 3:
                return 0x7;
            case 4:
                return 0x33;
            case 5:
                return 0x37;
            case 6:
                return 0x3F;
            case 7:
                return 0x13F;
            case 8:
                return 0x63F;
            default:
                return 0;
        }
    }

    @Override
    public int getTrackType() {
        return trackType;
    }

    @Override
    public String getLanguage() {
        // Null or empty passes through; ijkplayer gives "und".
        return language;
    }

    @Override
    public IMediaFormat getFormat() {
        return format;
    }
}
