/*
 * Stand-in for the Cast framework's CastButtonFactory (the library's reads the route selector from
 * its CastContext, which needs the Play services module). Takes the library's CastButtonFactory's
 * place. Only the member the app calls: the cast button is set to look for cast devices running
 * the options' receiver application.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        CastOptions options = CastContext.getSharedInstance(context).getCastOptions();
        button.setRouteSelector(new MediaRouteSelector.Builder()
                .addControlCategory("com.google.android.gms.cast.CATEGORY_CAST/" + options.getReceiverApplicationId())
                .build());
    }
}
