/*
 * Holds image dimensions and optional make, model and software strings, which default to zero or
 * null.
 */
package com.soltetec.diskpanda.model

data class ImageInfo(val ImageWidth: Int = 0,
                     val ImageLength: Int = 0,
                     val Make:String? = null,
                     val Model:String? = null,
                     val Software:String? = null)
