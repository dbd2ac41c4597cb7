/*
 * Shows a centered confirmation dialog that lists the names of offline files about to be deleted
 * and returns the user's choice to the caller. initData sets a singular or plural title and fills
 * a vertical RecyclerView with one file name per row. initListener wires the two buttons, and a
 * layout listener keeps the content box from growing past 70% of the screen height. Only the
 * positive button reaches the listener.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.model.download.OfflineFile
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.LinearItemDecoration

class OfflineFileDeleteDialog(
    context: Context,
    private val deleteFiles: List<OfflineFile>,
    private val listener: DialogAction.ActionListener
) : BaseCenterDialog(context) {

    /**
     * Read once when the dialog is built, so the height cap uses the screen height at that moment.
     */
    private val screenHeight = CommonUtils.getScreenHeight()
    private lateinit var adapter: CommBaseAdapter<OfflineFile>

    override fun initLayoutId(): Int {
        return R.layout.dialog_offline_file_delete
    }

    override fun initView() {
    }

    override fun initData() {

        // Exactly one file gets the singular title; any other count, including zero, gets the
        // plural one.
        if (deleteFiles.size == 1) {
            findViewById<TextView>(R.id.tvTitle).text = "This file will be deleted"
        } else {
            findViewById<TextView>(R.id.tvTitle).text = "These files will be deleted"
        }

        adapter = CommBaseAdapter(
            R.layout.adapter_offline_file_delete,
            { helper: BaseViewHolder, item: OfflineFile ->
                helper.setText(com.topspeed.febbox.R.id.tvFileName, item.fileName)
            },
            deleteFiles
        )
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            LinearItemDecoration(5, false)
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_negative).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_positive).setOnClickListener {
            // The listener runs before dismiss, so the caller's action starts while the dialog is
            // still showing.
            listener.onClick()
            dismiss()
        }
        // Cap the content height at 70% of the screen height
        findViewById<LinearLayout>(R.id.linearLayout).addOnLayoutChangeListener { view, p1, p2, p3, p4, p5, p6, p7, p8 ->
            val h = view.height
            val w = view.width

            val limitHeight = (screenHeight * 0.7).toInt()
            // Example: a 2000 px screen gives a 1400 px limit, and a 1600 px box gets a fixed 1400
            // px height; the next layout reports 1400, which is not above the limit, so the params
            // are not replaced again.
            if (h > limitHeight) {
                val height: Int = if (h < limitHeight) {
                    FrameLayout.LayoutParams.WRAP_CONTENT
                } else {
                    limitHeight
                }
                findViewById<LinearLayout>(R.id.linearLayout).layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        height
                    )
            }
        }
    }
}
