// Stand-in for ijkplayer-java (tv.danmaku.ijk.media:ijkplayer-java, JCenter only, not served by
// Maven Central): only the members this app calls or implements. Track format values by name
// ("bitrate", "channel_layout", "codec_name", "language"); a missing or non-numeric value reads as
// 0 from getInteger and null from getString.
package tv.danmaku.ijk.media.player.misc;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaFormat implements IMediaFormat {
    private final Map<String, String> values;

    public IjkMediaFormat(Map<String, String> values) {
        // Takes a copied map, where ijkplayer wraps FFmpeg stream metadata.
        this.values = values != null ? new HashMap<>(values) : new HashMap<>();
    }

    @Override
    public int getInteger(String name) {
        String value = values.get(name);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getString(String name) {
        return values.get(name);
    }
}
