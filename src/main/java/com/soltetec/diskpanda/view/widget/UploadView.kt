/*
 * Shows an upload's state by switching among a circular progress ring, a status icon and an
 * indeterminate spinner, all inflated from one layout. Callers move it through setStartLoading,
 * setProgress, setPause and uploadFinish. The first three each set the visibility of all three
 * indicators, so they can be called in any order.
 */
package com.soltetec.diskpanda.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible

class UploadView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(mContext, attrs, defStyleAttr) {

    /**
     * Child views are found once in initView, and every setter uses safe calls, so a missing view
     * is skipped rather than throwing.
     */
    private var progressBar: CircularProgressBar? = null
    private var statusImg: ImageView? = null
    private var loading: ProgressBar?=null
    private var frameLayout: FrameLayout?=null

    init {
        // Inflates into this view itself, so initView must run afterwards for findViewById to find
        // the children.
        LayoutInflater.from(context).inflate(R.layout.upload_view_layout, this)
        initView()
    }

    private fun initView() {
        progressBar = findViewById(com.topspeed.febbox.R.id.progress)
        statusImg = findViewById(R.id.ivStatus)
        loading = findViewById(R.id.pbLoading)
        frameLayout = findViewById(com.topspeed.febbox.R.id.frameLayout)
    }

    /**
     * Both values become Float; for example, max 200 and progress 50 fill a quarter of the ring.
     */
    fun setProgress(max:Long, progress:Long){
        loading?.gone()
        progressBar?.visible()
        progressBar?.progressMax = max.toFloat()
        progressBar?.progress = progress.toFloat()
        statusImg?.setImageResource(R.mipmap.ic_pause)
        statusImg?.visible()

        frameLayout?.setBackgroundResource(R.drawable.green_circle_shape)
    }

    fun setPause(){
        loading?.gone()
        progressBar?.gone()

        statusImg?.visible()
        statusImg?.setImageResource(R.mipmap.ic_upload_up_arrow)
        frameLayout?.setBackgroundResource(R.drawable.green_circle_shape)
    }

    fun setStartLoading(){
        loading?.visible()
        progressBar?.gone()
        statusImg?.gone()
        // Clearing the background removes the green circle while the spinner runs; setProgress and
        // setPause put it back.
        frameLayout?.background = null
    }

    fun uploadFinish(){
        // Only the frame is hidden, and no method in this class makes it visible again.
        frameLayout?.gone()
    }

}
