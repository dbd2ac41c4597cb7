/*
 * Makes Glide cache an image by fid plus hash instead of by its URL, so one image fetched from
 * changing URLs reuses a single cache entry.
 */
package com.soltetec.diskpanda.utils.glide

import com.bumptech.glide.load.model.GlideUrl

class ImgGlideUrl(private val url:String?,private val fid:String?,private val hash:String?) : GlideUrl(url) {

    override fun getCacheKey(): String{
        return "${fid}$hash"
    }

    override fun toString(): String {
        return url?:""
    }
}
