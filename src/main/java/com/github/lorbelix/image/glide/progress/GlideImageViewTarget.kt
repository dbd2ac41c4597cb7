/*
 * Drawable image target that, on load failure or success, looks up the progress listener
 * registered under the url's string form, reports a final state with progress 100, removes that
 * listener, and then lets the base class show the error or the image. A null url skips the lookup.
 */
package com.github.lorbelix.image.glide.progress

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 监听图片加载失败,和成功
 */
class GlideImageViewTarget(
    view: ImageView,
    var url: Any?,
) : DrawableImageViewTarget(view) {


    override fun onLoadFailed(errorDrawable: Drawable?) {
        url?.let {
            ProgressManager.getProgressListener(url.toString())?.let { listener ->
                listener(false, 100, 0L, 0L)
                ProgressManager.removeListener(url.toString())
            }
        }
        super.onLoadFailed(errorDrawable)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        url?.let {
            ProgressManager.getProgressListener(url.toString())?.let { listener ->
                listener(true, 100, 0L, 0L)
                ProgressManager.removeListener(url.toString())
            }
        }
        super.onResourceReady(resource, transition)
    }
}
