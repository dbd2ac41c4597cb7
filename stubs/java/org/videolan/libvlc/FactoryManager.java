// Stand-in for libVLC (org.videolan.android:libvlc-all): its native libraries cannot load here, so
// the served AAR stays out of the build and these classes, with only the members this app calls,
// hand playback on to android.media.MediaPlayer (which Robolectric shadows).
package org.videolan.libvlc;

import org.videolan.libvlc.interfaces.IComponentFactory;

import java.util.HashMap;
import java.util.Map;

/** The factories registered by id. */
public class FactoryManager {
    private static final Map<String, IComponentFactory> FACTORIES = new HashMap<>();

    public static synchronized void registerFactory(String factoryId, IComponentFactory factory) {
        FACTORIES.put(factoryId, factory);
    }

    public static synchronized IComponentFactory getFactory(String factoryId) {
        return FACTORIES.get(factoryId);
    }
}
