/*
 * One shared image engine for EasyPhotos, which loads each picked photo's Uri into its album cell
 * with Glide.
 */
package com.soltetec.diskpanda.utils

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.huantansheng.easyphotos.engine.ImageEngine

/**
 * EasyPhotos' engine for picking pictures to attach to a comment: the album's cells show
 * centre-cropped thumbnails.
 */
class ChooseImageGlideEngine private constructor() : ImageEngine {

    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context).load(uri).apply(RequestOptions().centerCrop()).into(imageView)
    }

    companion object {
        /**
         * Created on first use through getInstance; the private constructor allows no other
         * instance.
         */
        private val engine by lazy { ChooseImageGlideEngine() }

        /**
         * Lets Java callers write ChooseImageGlideEngine.getInstance() without naming the
         * Companion.
         */
        @JvmStatic
        fun getInstance(): ChooseImageGlideEngine = engine
    }
}
