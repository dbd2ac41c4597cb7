// Stand-in for libVLC (org.videolan.android:libvlc-all): its native libraries cannot load here, so
// the served AAR stays out of the build and these classes, with only the members this app calls,
// hand playback on to android.media.MediaPlayer (which Robolectric shadows).
package org.videolan.libvlc.util;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/** The layout the video is shown in: a SurfaceView filling it. */
public class VLCVideoLayout extends FrameLayout {
    private final SurfaceView surfaceView;

    public VLCVideoLayout(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
