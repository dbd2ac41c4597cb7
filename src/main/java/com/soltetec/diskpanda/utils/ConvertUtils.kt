/*
 * Writes bitmaps and drawables to image files, choosing PNG or JPEG by the path's ending;
 * drawable2File hands all its output to bitmap2File.
 */
package com.soltetec.diskpanda.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ConvertUtils {

    /** Saves the bitmap as PNG when the path ends in .png, else as JPEG (quality 90). */
    fun bitmap2File(path: String, bitmap: Bitmap?): Boolean {
        // A recycled bitmap can't be compressed, so it is refused just like null.
        if (bitmap == null || bitmap.isRecycled) return false
        val file = File(path)
        file.parentFile?.let { if (!it.exists()) it.mkdirs() }
        // The check ignores case, so ".PNG" also gives PNG. Any other ending, ".webp" included, is
        // written as JPEG, and PNG ignores the quality value.
        val format = if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        return try {
            // The result is compress's own, and use closes the stream either way.
            FileOutputStream(file).use { bitmap.compress(format, 90, it) }
        } catch (e: IOException) {
            false
        }
    }

    /** Draws the drawable at its own size (at least 1x1) and saves it like bitmap2File. */
    fun drawable2File(path: String, drawable: Drawable?): Boolean {
        if (drawable == null) return false
        // A BitmapDrawable is saved from its own bitmap without being drawn again.
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return bitmap2File(path, drawable.bitmap)
        }
        // A drawable with no intrinsic size reports -1, so each side is raised to 1 to keep
        // createBitmap from failing.
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap2File(path, bitmap)
    }
}
