// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java, not served by Maven Central): only
// the members this app calls, implements or overrides. Global display settings: how the picture is
// scaled (show type), which render view is used, and whether hardware decoding is asked for.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    /** Fit inside the view, keeping the aspect ratio. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_16_9 = 1;
    public static final int SCREEN_TYPE_4_3 = 2;
    /** Fill the view, keeping the aspect ratio (cropping). */
    public static final int SCREEN_TYPE_FULL = 4;
    /** Stretch to the view's size. */
    public static final int SCREEN_MATCH_FULL = -4;

    private static int showType = SCREEN_TYPE_DEFAULT;
    /** Kept only: this stand-in always renders into a SurfaceView (GSYSurfaceView). */
    private static int renderType = 0;
    /** Kept only: android.media.MediaPlayer, which stands in for ijk, picks its own decoders. */
    private static boolean mediaCodec;

    public static int getShowType() {
        return showType;
    }

    public static void setShowType(int type) {
        showType = type;
    }

    public static void setRenderType(int type) {
        renderType = type;
    }

    public static void enableMediaCodec() {
        mediaCodec = true;
    }
}
