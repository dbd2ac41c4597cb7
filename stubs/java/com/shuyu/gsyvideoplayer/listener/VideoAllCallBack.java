// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java, not served by Maven Central): only
// the members this app calls, implements or overrides. Outside listener for full-screen changes of
// a video view.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
