/*
 * Shows an upload's state in a FrameLayout by toggling two views from the inflated
 * table_upload_view layout: progressBar while progress is reported, and ivWaiting for paused,
 * starting or failed uploads.
 */
package com.soltetec.diskpanda.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import kotlinx.android.synthetic.main.table_upload_view.view.*

class TableUploadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    private val mContext: Context = context

    private fun initView() {
    }

    // The bar fills in proportion to progress over max; for example, max 200 and progress 50 draw
    // a quarter-full bar.
    fun setProgress(max: Int, progress: Int) {
        ivWaiting.gone()
        progressBar.visible()

        progressBar.setMax(max)
        progressBar.setProgress(progress)
    }

    fun setPause() {
        ivWaiting.visible()
        progressBar.gone()
    }

    fun setStartLoading() {
        ivWaiting.visible()
        progressBar.gone()
    }

    fun setFail() {
        ivWaiting.visible()
        progressBar.gone()
    }

    fun downloadFinish() {
    }

    init {

        // 将布局XML文件转化成View树，同时而添加到TableUploadingView中
        LayoutInflater.from(context).inflate(R.layout.table_upload_view, this)
        // Runs after inflation, so the synthetic ivWaiting and progressBar lookups already resolve
        // to child views.
        initView()
    }
}
