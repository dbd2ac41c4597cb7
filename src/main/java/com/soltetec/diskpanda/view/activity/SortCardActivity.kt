/*
 * Screen that lets the user reorder cards and hide them, then saves the arrangement. initData
 * loads the saved order from the "card_sort" preference, or four defaults when none is stored, and
 * hands it to a drag-enabled list adapter. Tapping an item's eye icon flips its visible flag and
 * redraws that row. The Save button writes the adapter's current list back as JSON under the same
 * key, returns RESULT_OK and closes the screen.
 */
package com.soltetec.diskpanda.view.activity

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.base.CommBaseDragAdapter
import com.soltetec.diskpanda.databinding.ActivitySortCardBinding
import com.soltetec.diskpanda.model.CardSort
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.disableRefreshAnimation
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.toJson
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.tool.SPStaticUtils

class SortCardActivity : BaseBindingActivity() {
    private val binding: ActivitySortCardBinding by ActivityDataBindingDelegate(ActivitySortCardBinding::class.java, this)

    /**
     * Assigned in initData and read in initListener, so initData must run first or the lateinit
     * access throws.
     */
    private lateinit var adapter: CommBaseDragAdapter<CardSort>

    override fun initData() {
        val list = arrayListOf<CardSort>(
            CardSort(0, "VIP Plan"),
            CardSort(1, "Space Usage"),
            CardSort(2, "FebCoins"),
            CardSort(3, "Speed Limited"),
        )
        val data = arrayListOf<CardSort>()
        // A null or blank string means nothing has been saved yet. Otherwise it is expected to be
        // the JSON array that Save writes, and the parsed list replaces the defaults entirely.
        val sortConfig = SPStaticUtils.getString("card_sort")
        if (sortConfig.isNullOrBlank()) {
            data.addAll(list)
        } else {
            val dataArray = JSONObject.parseArray(sortConfig, CardSort::class.java)
            data.addAll(dataArray)
        }

        adapter = CommBaseDragAdapter<CardSort>(R.layout.adapter_sort_card_item, bind = {
                helper,item->
            val tvTitle = helper.getView<TextView>(com.topspeed.febbox.R.id.tvTitle)
            val ivVisible = helper.getView<ImageView>(R.id.ivVisible)
            if (item.visible){
                // Visible cards get the normal text colour and the open-eye icon, and hidden ones
                // get a lighter colour and the closed-eye icon, each with a night and a day
                // variant.
                if (SettingManager.isNightMode()){
                    tvTitle.setTextColor(colorInt(R.color.main_text_color))
                }else{
                    tvTitle.setTextColor(colorInt(R.color.main_text_color_white))
                }

                GlideUtils.load(this,R.mipmap.ic_visible,ivVisible)
            }else{

                if (SettingManager.isNightMode()){
                    tvTitle.setTextColor(colorInt(R.color.main_text_light_color))
                }else{
                    tvTitle.setTextColor(colorInt(R.color.main_text_light_color_white))
                }
                GlideUtils.load(this,R.mipmap.ic_invisible,ivVisible)
            }

            val iv = helper.getView<ImageView>(com.topspeed.febbox.R.id.imageView)
            if (item.type == 1000){
                // Items of type 1000 hide both the image and the visibility toggle, so the user
                // has no icon to tap for them.
                iv.gone()
                ivVisible.gone()
            }else{
                iv.visible()
                ivVisible.visible()
            }
            tvTitle.text = item.title

        },list= data)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // Dragging reorders the adapter's data, and that order is exactly what Save later
        // serializes.
        adapter.draggableModule.apply {
            isDragEnabled = true
            isSwipeEnabled = false // 根据需要禁用或启用滑动删除
        }
        // Registering ivVisible here is what lets the child click listener in initListener fire
        // for that icon.
        adapter.addChildClickViewIds(R.id.ivVisible)

        binding.recyclerView.disableRefreshAnimation()
    }

    override fun initView() {
        binding.titleBar.tvTitle.text = "Cards Setting"
        binding.titleBar.tvRight.visible()
        binding.titleBar.tvRight.text = "Save"
        binding.titleBar.tvRight.setTextColor(colorInt(R.color.mainBlue))
    }

    override fun initListener() {
        binding.titleBar.llRight.setOnClickListener {
            // The list is stored in its on-screen order together with each visible flag, so the
            // next load restores both.
            val cardSortStr = adapter.data.toJson()
            SPStaticUtils.put("card_sort",cardSortStr)
            setResult(RESULT_OK)
            finish()
        }
        adapter.setOnItemChildClickListener {
            baseQuickAdapter,view,position->
            val cardSort = adapter.getItem(position)
            // Only the flag and that one row change here. Nothing is stored until Save is pressed,
            // so leaving without saving keeps the previously stored order.
            cardSort.visible = !cardSort.visible
            adapter.notifyItemChanged(position)
        }
    }
}
