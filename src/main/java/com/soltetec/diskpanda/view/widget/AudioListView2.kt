/*
 * Shows a compact audio thumbnail without a number label. The constructor inflates its own layout
 * and binds the poster and music-badge views. setData then chooses between two cases: a null or
 * blank poster shows the default audio icon with the badge hidden, and any other poster is loaded
 * rounded with the badge shown.
 */
package com.soltetec.diskpanda.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible

class AudioListView2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var ivPoster: ImageView
    private lateinit var ivMusic: ImageView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.audio_list_view2, this)
        this.initView(view)
    }

    private fun initView(view: View) {
        this.ivPoster = view.findViewById(com.topspeed.febbox.R.id.ivPoster)
        this.ivMusic = view.findViewById(com.topspeed.febbox.R.id.ivMusic)
    }

    /**
     * The corner argument here is 6, against 8 in AudioListView. Each call sets the badge's
     * visibility explicitly, so a recycled view never keeps a stale badge.
     */
    fun setData(poster: String?) {
        if (poster.isNullOrBlank()) {
            ivMusic.gone()
            GlideUtils.load(context, R.mipmap.ic_audio, ivPoster)
        } else {
            GlideUtils.loadWithCorner(context, poster, ivPoster, 6, R.mipmap.ic_audio)
            ivMusic.visible()
        }
    }
}
