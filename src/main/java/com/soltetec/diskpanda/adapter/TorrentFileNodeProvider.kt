/*
 * Renders one row of the torrent file tree. A node with no children is a file and shows its type
 * icon, size and own selection. A node with children is a folder and shows a directory icon, an
 * expand arrow and a three-state check derived from child counts. The full convert binds the whole
 * row, while the payload convert only turns the arrow. Both paths use setArrowSpin, which reads
 * isExpanded, so the node's expanded flag must already be updated when the notification arrives.
 */
package com.soltetec.diskpanda.adapter

import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.TorrentFileItem
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible

class TorrentFileNodeProvider(private val viewType: Int, private val layout: Int) :
    BaseNodeProvider() {

    override val itemViewType: Int
        get() {
        return viewType
    }

    override val layoutId: Int
        get() {
        return layout
    }

    /**
     * Partial bind: payloads other than EXPAND_COLLAPSE_PAYLOAD are ignored. The arrow animates
     * toward whatever isExpanded now holds, for example from 0 to 90 degrees on expand.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            if (payload is Int && payload == TorrentFileAdapter.EXPAND_COLLAPSE_PAYLOAD) {
                val imageView = helper.getView<ImageView>(R.id.ivArrow)
                setArrowSpin(imageView, item, true)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val data = item as TorrentFileItem
        helper.setText(R.id.tvFilename, data.name)
        val tvSize = helper.getView<TextView>(R.id.tvSize)
        val subFileList = data.fileList
        // A null or empty fileList marks a file. Any other node is a folder, and its size text is
        // hidden.
        if (subFileList==null || subFileList.isEmpty()) {
            GlideUtils.load(context, CommonUtils.getFileIcon(data.name, ""), helper.getView<ImageView>(R.id.ivType))
            visible(tvSize)
            tvSize.text = FileUtils.byte2FitMemorySize(data.length)
        } else {
            GlideUtils.load(context, R.mipmap.ic_file_directory, helper.getView<ImageView>(R.id.ivType))
            gone(tvSize)
        }
        val ivSelect = helper.getView<ImageView>(R.id.ivSelect)
        val ivArrow = helper.getView<ImageView>(R.id.ivArrow)

        if (subFileList==null || subFileList.isEmpty()) {
            gone(ivArrow)
            // A file counts as selected only when select equals 1; any other value shows the empty
            // circle.
            if (data.select == 1) {
                GlideUtils.load(context, R.mipmap.ic_blue_right, ivSelect)
            } else {
                GlideUtils.load(context, if (SettingManager.isNightMode()) R.mipmap.ic_unselect_circle else R.mipmap.ic_unselect_circle_white, ivSelect)
            }
        } else {
            visible(ivArrow)
            setArrowSpin(ivArrow,item,false)
            // Example: with childCount 5, a childSelectCount of 5 shows the full check, 2 shows
            // the half mark, and 0 shows the empty circle.
            if (data.childSelectCount == data.childCount) {
                GlideUtils.load(context, R.mipmap.ic_blue_right, ivSelect)
            } else if (data.childSelectCount > 0) {
                GlideUtils.load(context, R.mipmap.ic_blue_half_select, ivSelect)
            } else {
                GlideUtils.load(context, if (SettingManager.isNightMode()) R.mipmap.ic_unselect_circle else R.mipmap.ic_unselect_circle_white, ivSelect)
            }
        }

        // indent the row by its depth in the file tree
        val container = helper.getView<ConstraintLayout>(R.id.container)
        // Example: a count of 2 gives a left margin of 40 as passed to setMargin, while a count of
        // 0 leaves no indent.
        CommonUtils.setMargin(container, 20 * data.count, 0, 0, 0)
    }

    /**
     * Rotation is absolute, 90 when expanded and 0 when collapsed, so repeated calls end in the
     * same angle. The non-animated path also stops a recycled view from keeping the previous row's
     * angle.
     */
    private fun setArrowSpin(imageView: ImageView, data: BaseNode, isAnimate: Boolean) {
        if ((data as TorrentFileItem).isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(90f).start()
            } else {
                imageView.rotation = 90f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(0f).start()
            } else {
                imageView.rotation = 0f
            }
        }
    }
}
