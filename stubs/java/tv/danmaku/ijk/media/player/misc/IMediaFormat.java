// Stand-in for ijkplayer-java (tv.danmaku.ijk.media:ijkplayer-java, JCenter only, not served by
// Maven Central): only the members this app calls or implements. The format values of one track.
package tv.danmaku.ijk.media.player.misc;

public interface IMediaFormat {
    int getInteger(String name);

    String getString(String name);
}
