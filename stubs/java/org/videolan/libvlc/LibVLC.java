// Stand-in for libVLC (org.videolan.android:libvlc-all): its native libraries cannot load here, so
// the served AAR stays out of the build and these classes, with only the members this app calls,
// hand playback on to android.media.MediaPlayer (which Robolectric shadows).
package org.videolan.libvlc;

import android.content.Context;

import org.videolan.libvlc.interfaces.ILibVLC;

import java.util.ArrayList;
import java.util.List;

/** Keeps the application context and the options; android.media needs no engine instance. */
public class LibVLC implements ILibVLC {
    private final Context appContext;
    private final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.appContext = context.getApplicationContext();
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    public List<String> getOptions() {
        return options;
    }

    @Override
    public void release() {
    }
}
