/*
 * Stacks an image view and a letter view that both fill the frame, and shows one at a time. The
 * address and resource paths hide the letter and load through Glide with a circle crop. The
 * no-address path cancels Glide's load into the image and shows the letter disc instead. Glide is
 * given the application context, so loads follow the application's lifecycle, not an activity's.
 */
package com.soltetec.diskpanda.view.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.util.Locale
import kotlin.math.abs

/**
 * Round user picture. With a picture address the picture is shown cropped to a circle; without
 * one, the first letter of the name is shown on a coloured disc (the colour follows the name, so a
 * user keeps the same colour everywhere).
 */
class UserAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private val nameView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        includeFontPadding = false
        maxLines = 1
    }

    init {
        // The letter view is added last, so it draws on top; it stays hidden until showInitial.
        addView(imageView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(nameView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        nameView.visibility = GONE
    }

    fun setAvatar(avatar: String?, name: String?) {
        // A null, empty or blank address falls back to the letter disc.
        if (avatar.isNullOrBlank()) {
            showInitial(name)
            return
        }
        nameView.visibility = GONE
        imageView.visibility = VISIBLE
        imageView.background = null
        Glide.with(context.applicationContext)
            .load(avatar)
            .apply(RequestOptions.circleCropTransform())
            .into(imageView)
    }

    /** Like setAvatar, but the picture is fetched again instead of taken from the caches (after
     * the user changed it under the same address). */
    fun setAvatarNoCache(avatar: String?, name: String?) {
        if (avatar.isNullOrBlank()) {
            showInitial(name)
            return
        }
        nameView.visibility = GONE
        imageView.visibility = VISIBLE
        imageView.background = null
        Glide.with(context.applicationContext)
            .load(avatar)
            .apply(
                RequestOptions.circleCropTransform()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            )
            .into(imageView)
    }

    /**
     * A drawable resource gets the same circle crop and never the letter disc.
     */
    fun setAvatar(@DrawableRes resId: Int, name: String?) {
        nameView.visibility = GONE
        imageView.visibility = VISIBLE
        imageView.background = null
        Glide.with(context.applicationContext)
            .load(resId)
            .apply(RequestOptions.circleCropTransform())
            .into(imageView)
    }

    private fun showInitial(name: String?) {
        // Clearing cancels any load still running, so a late picture cannot appear after the
        // letter is shown.
        Glide.with(context.applicationContext).clear(imageView)
        imageView.setImageDrawable(null)
        imageView.visibility = GONE
        // Leading spaces are trimmed and only the first character is upper-cased: "  bob" gives
        // "B". A null or blank name gives an empty disc.
        val initial = name?.trim()?.firstOrNull()?.toString()?.uppercase(Locale.getDefault()) ?: ""
        nameView.text = initial
        nameView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // abs after % keeps the index within 0..5 for negative hashes: -13 % 6 is -1, giving
            // index 1. A null name and an empty name share one colour.
            setColor(COLORS[abs((name ?: "").hashCode() % COLORS.size)])
        }
        nameView.visibility = VISIBLE
    }

    /**
     * Text size is in pixels from the shorter side: a 100 by 120 view gets 40 px text.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The letter takes about 40% of the disc.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minOf(w, h) * 0.4f)
    }

    private companion object {
        /**
         * The name's hash picks an index here, so adding or reordering colours changes every
         * user's colour.
         */
        val COLORS = intArrayOf(
            Color.parseColor("#FF0579FF"),
            Color.parseColor("#FF00B894"),
            Color.parseColor("#FFFF7F50"),
            Color.parseColor("#FF9B59B6"),
            Color.parseColor("#FFE84393"),
            Color.parseColor("#FFFDA92C")
        )
    }
}
