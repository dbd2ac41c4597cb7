// Stand-in for ijkplayer-java (tv.danmaku.ijk.media:ijkplayer-java, JCenter only, not served by
// Maven Central): only the members this app calls or implements. One track (video, audio,
// subtitle...) of the playing media.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    /** Same number as android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO. */
    int MEDIA_TRACK_TYPE_AUDIO = 2;

    int getTrackType();

    String getLanguage();

    IMediaFormat getFormat();
}
