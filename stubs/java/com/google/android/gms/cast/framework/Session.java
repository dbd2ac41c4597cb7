/*
 * Stand-in for the Cast framework's Session (play-services-cast-framework 21.2.0 is served, but its
 * Session loads its work from the Play services module, which can't be had here). Takes the
 * library's Session's place (the app's classes come first on the class path), so that the library's
 * SessionManagerListener<T extends Session> takes the stand-in CastSession. Only the members used:
 * a session with its id, connected once it has started.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

public abstract class Session {
    private final String sessionId;
    boolean connected;

    protected Session(Context context, String category, String sessionId) {
        // The context and category are dropped here, while the library's Session keeps them.
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public boolean isConnected() {
        return connected;
    }
}
