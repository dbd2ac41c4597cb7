/*
 * Shrinks a bitmap in halving steps until it fits within a bound.
 */
package com.soltetec.diskpanda.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

object ImageUtils {

    /**
     * A copy of src decoded with the smallest power-of-two sample size that brings it within
     * maxWidth x maxHeight (1 when src already fits). recycle frees src.
     */
    fun compressBySampleSize(src: Bitmap?, maxWidth: Int, maxHeight: Int, recycle: Boolean): Bitmap? {
        if (src == null || src.width == 0 || src.height == 0 || src.isRecycled) return null
        var sampleSize = 1
        // Bounds below 1 count as 1, which keeps the loop finite. For example, 4000x3000 into
        // 1000x1000 doubles the sample size to 4 and gives 1000x750.
        while (src.width / sampleSize > maxWidth.coerceAtLeast(1) || src.height / sampleSize > maxHeight.coerceAtLeast(1)) {
            sampleSize *= 2
        }
        val stream = ByteArrayOutputStream()
        // inSampleSize only takes effect while decoding, so the bitmap goes through JPEG bytes
        // first; JPEG keeps no transparency.
        src.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val bytes = stream.toByteArray()
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        // decodeByteArray returns null when decoding fails.
        val result = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        if (recycle && result !== src) src.recycle()
        return result
    }
}
