/*
 * Stand-in for the Cast framework's CastContext (play-services-cast-framework 21.2.0 is served, but
 * its CastContext needs the Play services module, and no cast device can be had here). Takes the
 * library's CastContext's place (the app's classes come first on the class path); the library's
 * CastOptions, CastState and listeners are used as they are. Only the members the app calls.
 *
 * As the library does, it reads the options provider named by the manifest's
 * OPTIONS_PROVIDER_CLASS_NAME and takes its CastOptions (receiver id, expanded controller screen).
 * The cast device is a plain stand-in receiver: none is on the network until a test's own call to
 * standInDeviceConnects, which finds the device and starts a session on it (the user picking it in
 * the cast button's dialog); its RemoteMediaClient then plays what the app loads on it.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
    private static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext shared;

    private final Context context;
    private final CastOptions options;
    private final SessionManager sessionManager = new SessionManager();
    private final List<CastStateListener> stateListeners = new ArrayList<>();
    private int castState = CastState.NO_DEVICES_AVAILABLE;
    private int sessions;

    private CastContext(Context context, CastOptions options) {
        this.context = context;
        this.options = options;
    }

    public static CastContext getSharedInstance(Context context) {
        Context app = context.getApplicationContext();
        // Unlike the library, whose getSharedInstance must run on the main thread and keeps one
        // instance for the process, this stub may be called from any thread and builds a new
        // instance whenever the application context differs from the one it holds.
        if (shared == null || shared.context != app) {
            try {
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                String name = info.metaData == null ? null : info.metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
                if (name == null) {
                    throw new IllegalStateException("The fully qualified name of the implementation of OptionsProvider must be provided as a metadata in the AndroidManifest.xml with key " + OPTIONS_PROVIDER_CLASS_NAME_KEY + ".");
                }
                OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
                shared = new CastContext(app, provider.getCastOptions(app));
            } catch (IllegalStateException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("Failed to initialize CastContext.", e);
            }
        }
        return shared;
    }

    public CastOptions getCastOptions() {
        return options;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public int getCastState() {
        return castState;
    }

    public void addCastStateListener(CastStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeCastStateListener(CastStateListener listener) {
        stateListeners.remove(listener);
    }

    private void setCastState(int state) {
        castState = state;
        for (CastStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onCastStateChanged(state);
        }
    }

    /**
     * The stand-in receiver device shows up on the network and the user connects to it: a session
     * on it starts (on the main thread, as the framework calls its listeners). Returns the session.
     */
    public static CastSession standInDeviceConnects(Context context) {
        CastContext cast = getSharedInstance(context);
        // These state changes reach the listeners at once, within this call, whereas the library's
        // arrive later, as devices are found on the network.
        cast.setCastState(CastState.NOT_CONNECTED);
        cast.setCastState(CastState.CONNECTING);
        CastSession session = new CastSession(cast.context, "stand-in-session-" + (++cast.sessions));
        cast.sessionManager.start(session);
        cast.setCastState(CastState.CONNECTED);
        return session;
    }
}
