/*
 * Stand-in for the Cast framework's CastSession (the library's loads its work from the Play services
 * module, and no cast device can be had here). Takes the library's CastSession's place. A session
 * with the stand-in receiver device: its RemoteMediaClient is the receiver's media channel.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    CastSession(Context context, String sessionId) {
        super(context, "cast", sessionId);
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return connected ? remoteMediaClient : null;
    }
}
