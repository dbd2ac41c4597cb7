/*
 * Clips a canvas to a path, choosing the clip call by Android version. Below API 28 both helpers
 * clip with Region.Op.XOR. From API 28 the first helper uses the plain clipPath, and the second
 * builds the XOR itself from path geometry.
 */
package com.android.read.utils

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Region
import android.os.Build
import kotlin.jvm.JvmStatic

object PathUtils {

    @JvmStatic
    fun fixClipPath(path: Path, canvas: Canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipPath(path)
        } else {
            canvas.clipPath(path, Region.Op.XOR)
        }
    }

    @JvmStatic
    fun fixClipPath2(path: Path, canvas: Canvas, width: Int, height: Int) {
        // On API 28 and later the XOR is done with Path.op against a rectangle from (0, 0) to
        // (width, height), and the canvas clips to the result. For width 100 and height 200, the
        // clip is the 100 x 200 area with the path region toggled out of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val pathFull = Path().apply {
                moveTo(0f, 0f)
                lineTo(width.toFloat(), 0f)
                lineTo(width.toFloat(), height.toFloat())
                lineTo(0f, height.toFloat())
                close()
                op(path, Path.Op.XOR)
            }
            canvas.clipPath(pathFull)
        } else {
            canvas.clipPath(path, Region.Op.XOR)
        }
    }

}
