/*
 * Loads images into views through Glide in one of several shapes: plain, rounded corners, a circle
 * or a blur. Every public call first drops a null view, then gets a RequestManager from manager.
 * manager falls back to the view's own context and refuses an activity that is finishing or
 * destroyed. options adds the placeholder, and each shape then adds its own transformation;
 * BlurTransformation is a custom bitmap transform with its own cache key.
 */
package com.soltetec.diskpanda.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.security.MessageDigest

/**
 * Image loading into ImageViews through Glide. model is anything Glide loads (URL text, File,
 * Uri, a drawable resource id). Nothing is loaded for a missing view or a finished activity.
 * placeholder 0 means none.
 */
object GlideUtils {

    private fun manager(context: Context?, imageView: ImageView): RequestManager? {
        // The given context wins; the view's context is used only when it is null.
        val ctx = context ?: imageView.context ?: return null
        // Returning null makes every caller skip the load, so no request is tied to an activity
        // that is going away.
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) return null
        return Glide.with(ctx)
    }

    private fun options(placeholder: Int): RequestOptions {
        val options = RequestOptions()
        // The same drawable is shown while loading and when the load fails, for example on a
        // broken link.
        return if (placeholder != 0) options.placeholder(placeholder).error(placeholder) else options
    }

    fun load(context: Context?, model: Any?, imageView: ImageView?, placeholder: Int = 0) {
        if (imageView == null) return
        val manager = manager(context, imageView) ?: return
        manager.load(model).apply(options(placeholder)).into(imageView)
    }

    /** Centre-cropped with corners rounded by radius dp. */
    fun loadWithCorner(context: Context?, model: Any?, imageView: ImageView?, radius: Int, placeholder: Int = 0) {
        if (imageView == null) return
        val manager = manager(context, imageView) ?: return
        // RoundedCorners needs a radius above zero, so a radius that converts to 0 px becomes 1.
        val corners = RoundedCorners(CommonUtils.dp2px(imageView.context, radius).coerceAtLeast(1))
        // CenterCrop runs first, so the corners are cut on the cropped picture that fills the
        // view.
        manager.load(model)
            .apply(options(placeholder).transform(MultiTransformation(CenterCrop(), corners)))
            .into(imageView)
    }

    /** Rounded corners (radius dp), decoded at the image's own width x height in pixels. */
    fun loadWithCornerOriginSize(
        context: Context?,
        model: Any?,
        imageView: ImageView?,
        radius: Int,
        width: Int,
        height: Int
    ) {
        if (imageView == null) return
        val manager = manager(context, imageView) ?: return
        val corners = RoundedCorners(CommonUtils.dp2px(imageView.context, radius).coerceAtLeast(1))
        // There is no placeholder and no crop here: the image keeps its own aspect ratio and only
        // its corners are rounded.
        var options = RequestOptions().transform(corners)
        // Both sizes must be positive to fix the decode size; otherwise Glide sizes the image to
        // the view.
        if (width > 0 && height > 0) {
            options = options.override(width, height)
        }
        manager.load(model).apply(options).into(imageView)
    }

    /** Cropped to a circle of size dp. */
    fun loadWithCircle(context: Context?, model: Any?, imageView: ImageView?, size: Int, placeholder: Int = 0) {
        if (imageView == null) return
        val manager = manager(context, imageView) ?: return
        val pixels = CommonUtils.dp2px(imageView.context, size)
        var options = options(placeholder).transform(CircleCrop())
        if (pixels > 0) options = options.override(pixels, pixels)
        manager.load(model).apply(options).into(imageView)
    }

    /** Centre-cropped and blurred; a larger radius blurs more (25 is a soft background blur). */
    fun loadWithBlur(context: Context?, model: Any?, imageView: ImageView?, radius: Int = 25) {
        if (imageView == null) return
        val manager = manager(context, imageView) ?: return
        // The crop runs before the blur, so the blur works only on the pixels that will be shown.
        manager.load(model)
            .apply(RequestOptions().transform(MultiTransformation(CenterCrop(), BlurTransformation(radius))))
            .into(imageView)
    }

    /**
     * Scales the bitmap down, box-blurs it three times (close to a gaussian blur) and lets the view
     * scale it up again.
     */
    private class BlurTransformation(radius: Int) : BitmapTransformation() {

        /**
         * The radius is clamped into range, so 40 blurs like 25 and 0 blurs like 1.
         */
        private val radius = radius.coerceIn(1, 25)
        /**
         * Worked out from the radius as passed in, before clamping: 1 to 24 give 4, 25 gives 8 and
         * 60 gives 12.
         */
        private val sampling = (radius / 25 + 1) * 4

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            // Each side is divided by sampling but kept at least 1; for example, a 1000x600 bitmap
            // with sampling 8 becomes 125x75.
            val width = (toTransform.width / sampling).coerceAtLeast(1)
            val height = (toTransform.height / sampling).coerceAtLeast(1)
            val small = Bitmap.createScaledBitmap(toTransform, width, height, true)
            val pixels = IntArray(width * height)
            small.getPixels(pixels, 0, width, 0, 0, width, height)
            // Three passes of horizontal, then vertical, averaging over a window of 2*radius+1
            // pixels.
            repeat(3) {
                boxBlurHorizontal(pixels, width, height)
                boxBlurVertical(pixels, width, height)
            }
            val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
            result.setPixels(pixels, 0, width, 0, 0, width, height)
            // createScaledBitmap can hand back its own input, and Glide's input bitmap must not be
            // recycled here.
            if (small !== toTransform) small.recycle()
            return result
        }

        private fun boxBlurHorizontal(pixels: IntArray, width: Int, height: Int) {
            // Each row is copied first, so the averages read unblurred values rather than values
            // already written in this pass.
            val row = IntArray(width)
            for (y in 0 until height) {
                System.arraycopy(pixels, y * width, row, 0, width)
                for (x in 0 until width) {
                    pixels[y * width + x] = average(row, x - radius, x + radius, width) { row[it] }
                }
            }
        }

        private fun boxBlurVertical(pixels: IntArray, width: Int, height: Int) {
            val column = IntArray(height)
            for (x in 0 until width) {
                for (y in 0 until height) column[y] = pixels[y * width + x]
                for (y in 0 until height) {
                    pixels[y * width + x] = average(column, y - radius, y + radius, height) { column[it] }
                }
            }
        }

        private inline fun average(values: IntArray, from: Int, to: Int, size: Int, get: (Int) -> Int): Int {
            var a = 0; var r = 0; var g = 0; var b = 0; var count = 0
            // The window is clipped to the array, so edge pixels average fewer values: with radius
            // 25, pixel 0 averages 26 of them.
            for (i in from.coerceAtLeast(0)..to.coerceAtMost(size - 1)) {
                val color = get(i)
                a += color ushr 24 and 0xff
                r += color shr 16 and 0xff
                g += color shr 8 and 0xff
                b += color and 0xff
                count++
            }
            if (count == 0) return values[0]
            return (a / count shl 24) or (r / count shl 16) or (g / count shl 8) or (b / count)
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // Glide keys its cached results on this, so two blurs with a different radius or
            // sampling never share an entry.
            messageDigest.update("$ID$radius$sampling".toByteArray(Charsets.UTF_8))
        }

        override fun equals(other: Any?): Boolean {
            // Glide also compares transformations through equals and hashCode in its memory cache,
            // so both must use the same fields as the disk key.
            return other is BlurTransformation && other.radius == radius && other.sampling == sampling
        }

        override fun hashCode(): Int = ID.hashCode() + radius * 1000 + sampling

        companion object {
            private const val ID = "com.soltetec.diskpanda.utils.GlideUtils.BlurTransformation"
        }
    }
}
