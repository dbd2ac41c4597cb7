/*
 * Stand-in for the Cast framework's ExpandedControllerActivity (the library's screen is driven by
 * its UIMediaController and the Play services module, which can't be had here). Takes the
 * library's class's place as the base of the app's ExpandedControlsActivity. The full-screen
 * controls of the current cast session's media: its title and where the receiver is in it.
 */
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public abstract class ExpandedControllerActivity extends AppCompatActivity {
    private TextView title;
    private TextView position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        position = new TextView(this);
        layout.addView(title);
        layout.addView(position);
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RemoteMediaClient client = remoteMediaClient();
        if (client == null || client.getMediaInfo() == null) {
            finish();
            return;
        }
        MediaMetadata metadata = client.getMediaInfo().getMetadata();
        title.setText(metadata == null ? "" : metadata.getString(MediaMetadata.KEY_TITLE));
        // The position is read once on each onResume and never refreshed, while the library's
        // screen keeps updating it as playback goes on.
        long seconds = client.getApproximateStreamPosition() / 1000;
        position.setText(String.format(java.util.Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    private RemoteMediaClient remoteMediaClient() {
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        return session == null ? null : session.getRemoteMediaClient();
    }
}
