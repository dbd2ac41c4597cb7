/*
 * Glide target that loads drawables into an ImageView exactly as DrawableImageViewTarget does,
 * adding nothing.
 */
package com.soltetec.diskpanda.view.widget

import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget

class ProgressDrawableImageViewTarget(imageView: ImageView) : DrawableImageViewTarget(imageView) {
}
