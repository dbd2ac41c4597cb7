/*
 * Stand-in for the Cast framework's SessionManager (the library's loads its work from the Play
 * services module). Takes the library's SessionManager's place. Keeps the current cast session and
 * tells the registered listeners when a session starts.
 */
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession current;

    SessionManager() {
    }

    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        // Listeners for any session class other than CastSession are dropped without notice here,
        // whereas the library keeps them for sessions of their own class.
        if (sessionClass == CastSession.class && !listeners.contains(listener)) {
            listeners.add((SessionManagerListener<CastSession>) listener);
        }
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        // The session class is ignored here, so a listener is removed whatever class is passed.
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return current;
    }

    void start(CastSession session) {
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        session.connected = true;
        current = session;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, session.getSessionId());
        }
    }
}
