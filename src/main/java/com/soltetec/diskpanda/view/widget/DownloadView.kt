/*
 * Circular download button that shows its state by changing which child views are visible and
 * whether the ring background is drawn. initView looks up the child views once after inflating the
 * layout. Each setter then shows one state: an indeterminate spinner, a progress ring with a pause
 * icon, or a down-arrow icon.
 */
package com.soltetec.diskpanda.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible

class DownloadView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr){

    private val mContext: Context = context
    private var progressBar : CircularProgressBar?=null
    private var statusImg: ImageView?=null
    private var loading : ProgressBar?=null
    private var frameLayout : FrameLayout?=null
    init {
        LayoutInflater.from(mContext).inflate(R.layout.download_view_layout, this)
        initView()
    }
    private fun initView() {
        // These two ids come from com.topspeed.febbox.R, not the app's own R. If the inflated
        // layout lacks them, the fields stay null and every safe call on them does nothing.
        progressBar = findViewById(com.topspeed.febbox.R.id.progress)
        statusImg = findViewById(R.id.ivStatus)
        loading = findViewById(R.id.pbLoading)
        frameLayout = findViewById(com.topspeed.febbox.R.id.frameLayout)
    }
    /**
     * Both values become floats for the ring, so max 200 and progress 50 fill a quarter of it.
     */
    fun setProgress(max: Int, progress: Int){
        loading?.gone()
        progressBar?.visible()
        progressBar?.progressMax = max.toFloat()
        progressBar?.progress = progress.toFloat()
        statusImg?.setImageResource(R.mipmap.ic_pause)
        statusImg?.visible()
        frameLayout?.setBackgroundResource(R.drawable.blue_circle_ring_shape)
    }
    /**
     * Hides the ring but keeps the ring background behind the down-arrow icon.
     */
    fun setPause() {
        loading?.gone()
        statusImg?.visible()
        progressBar?.gone()
        statusImg?.setImageResource(R.mipmap.ic_download_down_arrow)
        frameLayout?.setBackgroundResource(R.drawable.blue_circle_ring_shape)
    }

    /**
     * The background is cleared so that only the spinner is drawn.
     */
    fun setStartLoading() {
        loading?.visible()
        progressBar?.gone()
        statusImg?.gone()
        frameLayout?.background = null
    }

    /**
     * No other method makes frameLayout visible again, so later state calls change only hidden
     * views.
     */
    fun downloadFinish() {
        frameLayout?.gone()
    }
}
