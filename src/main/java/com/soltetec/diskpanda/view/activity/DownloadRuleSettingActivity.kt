/*
 * The comma-separated rule from SettingManager becomes a mutable list, and the drag adapter
 * reorders that list in place. When a drag ends, the list is joined back with commas, saved,
 * redrawn and posted. initListener needs the adapter that initData creates, so initData has to run
 * first.
 */
package com.soltetec.diskpanda.view.activity

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.base.CommBaseDragAdapter
import com.soltetec.diskpanda.databinding.ActivityDownloadRuleSettingBinding
import com.soltetec.diskpanda.livedata.DownloadRuleChangedLiveData
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate

/**
 * The order in which download qualities are tried (e.g. 1080P before 720P): the saved rule is
 * listed top to bottom and a long press drags a quality to another place. Each new order is saved
 * at once and announced through DownloadRuleChangedLiveData.
 */
class DownloadRuleSettingActivity : BaseBindingActivity() {

    private val binding by ActivityDataBindingDelegate(ActivityDownloadRuleSettingBinding::class.java, this)

    private lateinit var adapter: CommBaseDragAdapter<String>

    override fun initView() {
        binding.toolBar.tvTitle.text = "Download rule"
    }

    override fun initData() {
        // Blank pieces are dropped, so "1080P,,720P," gives two entries and a blank rule gives an
        // empty list.
        val rule = SettingManager.getDownloadRule().split(",").filter { it.isNotBlank() }.toMutableList()
        adapter = CommBaseDragAdapter(R.layout.adapter_choose_sort_mode, { holder: BaseViewHolder, item: String ->
            holder.setText(R.id.tvName, item)
            val position = holder.bindingAdapterPosition
            // The label comes from the row's current position, so position 0 reads "Tried first"
            // and position 2 reads "Priority 3". Because of this, saveRule has to redraw every row
            // after a move.
            holder.setText(R.id.tvDesc, if (position == 0) "Tried first" else "Priority ${position + 1}")
            // The selection tick of the shared row layout has no meaning on this screen.
            holder.getView<ImageView>(R.id.ivSelect).visibility = View.GONE
        }, rule)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.draggableModule.isDragEnabled = true
    }

    override fun initListener() {
        adapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {}

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder?,
                from: Int,
                target: RecyclerView.ViewHolder?,
                to: Int
            ) {}

            // The rule is saved only when a drag ends, not at each step, so one long move writes
            // once.
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                saveRule()
            }
        })
    }

    private fun saveRule() {
        // adapter.data is already in the dragged order; for example, moving 720P above 1080P gives
        // "720P,1080P".
        val rule = adapter.data.joinToString(",")
        SettingManager.saveDownloadRule(rule)
        // The priority labels follow the new positions.
        adapter.notifyDataSetChanged()
        // The rule is posted after it is saved, so an observer that rereads SettingManager sees
        // the same rule.
        DownloadRuleChangedLiveData.get().value = rule
    }
}
