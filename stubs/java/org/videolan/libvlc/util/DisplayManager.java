// Stand-in for libVLC (org.videolan.android:libvlc-all): its native libraries cannot load here, so
// the served AAR stays out of the build and these classes, with only the members this app calls,
// hand playback on to android.media.MediaPlayer (which Robolectric shadows).
package org.videolan.libvlc.util;

/** Only the type of MediaPlayer.attachViews's display argument, which this app passes as null. */
public class DisplayManager {
}
