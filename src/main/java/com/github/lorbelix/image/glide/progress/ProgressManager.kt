/*
 * Keeps one image-load progress callback per url and bridges it to ProgressInterceptor, which only
 * reports a percentage. All three methods lock on the object, so the map and the interceptor
 * registration change together.
 */
package com.github.lorbelix.image.glide.progress

import com.zalrora.util.glide.ProgressInterceptor
import com.zalrora.util.glide.ProgressListener

/**
 * Called with (isComplete, percentage, bytesRead, totalBytes). Byte counts are 0 when unknown.
 */
typealias OnProgressListener = (isComplete: Boolean, percentage: Int, bytesRead: Long, totalBytes: Long) -> Unit

/**
 * Image load progress listeners keyed by url. Progress comes from the app's OkHttp
 * ProgressInterceptor, so a listener added here is also registered there under the same url;
 * GlideImageViewTarget reports the end of the load and removes it.
 */
object ProgressManager {

    /**
     * At most one listener per url; adding again for the same url replaces the earlier one.
     */
    private val listeners: MutableMap<String, OnProgressListener> = HashMap()

    @Synchronized
    fun addListener(url: String, listener: OnProgressListener) {
        listeners[url] = listener
        ProgressInterceptor.addListener(url, object : ProgressListener {
            override fun onProgress(progress: Int) {
                // Only a percentage arrives, so both byte counts are 0 and completion means
                // reaching 100: 100 gives (true, 100, 0, 0).
                listener(progress >= 100, progress, 0L, 0L)
            }
        })
    }

    @Synchronized
    fun removeListener(url: String) {
        listeners.remove(url)
        ProgressInterceptor.removeListener(url)
    }

    @Synchronized
    fun getProgressListener(url: String): OnProgressListener? {
        return listeners[url]
    }
}
