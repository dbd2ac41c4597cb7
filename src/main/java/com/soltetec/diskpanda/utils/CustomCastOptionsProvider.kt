/*
 * Supplies the Google Cast framework with its session options: a media notification with six
 * transport buttons, an expanded-controller screen, and an image picker that chooses artwork from
 * the media metadata. getCastOptions builds the NotificationOptions first, nests them in
 * CastMediaOptions, and then wraps those in CastOptions along with the receiver application ID.
 */
package com.soltetec.diskpanda.utils

import android.content.Context
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.images.WebImage
import com.soltetec.diskpanda.view.videoplayer.ExpandedControlsActivity
import java.util.Arrays

class CustomCastOptionsProvider  : OptionsProvider {

    override fun getCastOptions(appContext: Context): CastOptions {

        val buttonActions = Arrays.asList(
            MediaIntentReceiver.ACTION_REWIND,
            MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
            MediaIntentReceiver.ACTION_FORWARD,
            MediaIntentReceiver.ACTION_SKIP_PREV,
            MediaIntentReceiver.ACTION_SKIP_NEXT,
            MediaIntentReceiver.ACTION_STOP_CASTING
        )
        // Indices into buttonActions that the compact notification view shows: 1 is toggle
        // playback and 3 is skip previous.
        val compatButtonActionsIndices = intArrayOf(1, 3)
        // Rewind and forward jump by 15000 ms, which is 15 seconds, and tapping the notification
        // opens ExpandedControlsActivity.
        val notificationOptions = NotificationOptions.Builder()
            .setActions(buttonActions, compatButtonActionsIndices)
            .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
            .setSkipStepMs(15000L)
            .build()
        val mediaOptions = CastMediaOptions.Builder()
            .setImagePicker(ImagePickerImpl())
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(
                ExpandedControlsActivity::class.java.name)
            .build()

        return CastOptions.Builder()
            .setReceiverApplicationId("CAST_RECEIVER_APP_ID")
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): MutableList<SessionProvider>? {
        // Returning null adds no extra session providers.
        return null
    }

    private class ImagePickerImpl : ImagePicker() {

        /**
         * Returns null when there is no metadata or it has no images. A single image serves every
         * type. With two or more images, type 0 gets the first and any other type gets the second;
         * for example, three images with type 2 yields images[1].
         */
        override fun onPickImage(mediaMetadata: MediaMetadata?, type: Int): WebImage? {
            if (mediaMetadata == null || !mediaMetadata.hasImages()) {
                return null
            }
            val images = mediaMetadata.images
            return if (images.size == 1) {
                images[0]
            } else {
                if (type == 0) {
                    images[0]
                } else images[1]
            }

        }

    }
}
