// Stand-in for libVLC (org.videolan.android:libvlc-all): its native libraries cannot load here, so
// the served AAR stays out of the build and these classes, with only the members this app calls,
// hand playback on to android.media.MediaPlayer (which Robolectric shadows).
package org.videolan.libvlc;

import android.content.Context;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.ILibVLCFactory;

import java.util.ArrayList;
import java.util.List;

public class LibVLCFactory implements ILibVLCFactory {
    @Override
    public ILibVLC getFromOptions(Context context, List<String> options) {
        return new LibVLC(context, options);
    }

    @Override
    public ILibVLC getFromContext(Context context) {
        return new LibVLC(context, new ArrayList<>());
    }
}
