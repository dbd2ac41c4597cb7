// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java, not served by Maven Central): only
// the members this app calls, implements or overrides. Told when the render surface comes and goes.
package com.shuyu.gsyvideoplayer.render.view.listener;

import android.view.Surface;

public interface IGSYSurfaceListener {
    void onSurfaceAvailable(Surface surface);

    /**
     * In the real interface onSurfaceDestroyed returns a boolean, and there are also size-changed
     * and updated callbacks.
     */
    void onSurfaceDestroyed(Surface surface);
}
