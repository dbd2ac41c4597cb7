// Stand-in for libVLC (org.videolan.android:libvlc-all): its native libraries cannot load here, so
// the served AAR stays out of the build and these classes, with only the members this app calls,
// hand playback on to android.media.MediaPlayer (which Robolectric shadows).
package org.videolan.libvlc;

/** A renderer (a cast target) found on the network; none is found here. */
public class RendererItem {
    public final String name;
    public final String displayName;
    public final String type;

    RendererItem(String name, String displayName, String type) {
        this.name = name;
        this.displayName = displayName;
        this.type = type;
    }
}
