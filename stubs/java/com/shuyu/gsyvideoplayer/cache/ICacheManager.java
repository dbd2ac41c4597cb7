// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java, not served by Maven Central): only
// the members this app calls, implements or overrides. The cache-while-playing hook handed to
// player managers; this app passes none.
package com.shuyu.gsyvideoplayer.cache;

/**
 * Declares no methods in this stub, unlike GSYVideoPlayer's cache manager interface.
 */
public interface ICacheManager {
}
