/*
 * Implements XPopup's loader interface with Glide. loadImage fills the viewer's ImageView, and
 * getImageFile fetches the same source into Glide's cache and returns that file.
 */
package com.soltetec.diskpanda.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lxj.xpopup.interfaces.XPopupImageLoader
import java.io.File

/**
 * Loads the pictures of XPopup's image viewer with Glide, at their original size so they can be
 * zoomed; getImageFile gives Glide's downloaded file (for saving to the album).
 */
class XpopImageLoader : XPopupImageLoader {

    override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
        // SIZE_ORIGINAL stops Glide from downsampling to the ImageView's size.
        Glide.with(imageView)
            .load(uri)
            .apply(RequestOptions().override(Target.SIZE_ORIGINAL))
            .into(imageView)
    }

    /** Blocks until the file is downloaded; null when it can't be. */
    override fun getImageFile(context: Context, uri: Any): File? {
        return try {
            // get() blocks the calling thread, and Glide throws if it must wait on the main
            // thread. That case and any load failure end in the catch.
            Glide.with(context).downloadOnly().load(uri).submit().get()
        } catch (e: Exception) {
            LogUtils.logD("XpopImageLoader", "download of $uri failed: ${e.message}")
            null
        }
    }
}
