// Stand-in for libVLC (org.videolan.android:libvlc-all): its native libraries cannot load here, so
// the served AAR stays out of the build and these classes, with only the members this app calls,
// hand playback on to android.media.MediaPlayer (which Robolectric shadows).
package org.videolan.libvlc.interfaces;

import android.content.Context;

import java.util.List;

public interface ILibVLCFactory extends IComponentFactory {
    String factoryId = "org.videolan.libvlc.interfaces.ILibVLCFactory";

    ILibVLC getFromOptions(Context context, List<String> options);

    ILibVLC getFromContext(Context context);
}
