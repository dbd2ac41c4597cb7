/*
 * Shows an audio item's thumbnail with an optional number label. A poster string gives a rounded
 * poster image with the music badge shown. A null or blank poster gives the default audio icon
 * with the badge hidden. The constructor inflates the layout into this frame and binds the three
 * child views before any setData call can reach the lateinit fields. Both setData overloads share
 * the poster choice but differ in how they handle the number label.
 */
package com.soltetec.diskpanda.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible

class AudioListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var tvNum: TextView
    private lateinit var ivPoster: ImageView
    private lateinit var ivMusic: ImageView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.audio_list_view, this)
        this.initView(view)
    }

    private fun initView(view: View) {
        this.tvNum = view.findViewById(com.topspeed.febbox.R.id.tvNum)
        this.ivPoster = view.findViewById(com.topspeed.febbox.R.id.ivPoster)
        this.ivMusic = view.findViewById(com.topspeed.febbox.R.id.ivMusic)
    }

    /**
     * Blank input such as "" or "  " counts as no poster, the same as null. The number is shown as
     * plain decimal text, so 3 becomes "3".
     */
    fun setData(poster: String?, num: Int) {
        if (poster.isNullOrBlank()) {
            ivMusic.gone()
            GlideUtils.load(context, R.mipmap.ic_audio, ivPoster)
        } else {
            GlideUtils.loadWithCorner(context, poster, ivPoster, 8, R.mipmap.ic_audio)
            ivMusic.visible()
        }
        tvNum.visible()
        tvNum.text = num.toString()
    }

    /**
     * Unlike the numbered overload, this loads the poster without the corner argument and hides
     * the number label. A view reused after setData(poster, num) therefore loses its count.
     */
    fun setData(poster: String?) {
        if (poster.isNullOrBlank()) {
            ivMusic.gone()
            GlideUtils.load(context, R.mipmap.ic_audio, ivPoster)
        } else {
            GlideUtils.load(context, poster, ivPoster, R.mipmap.ic_audio)
            ivMusic.visible()
        }
        tvNum.gone()
    }
}
