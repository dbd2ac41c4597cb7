/*
 * Tapping a row marks that row selected through the select lambda, then clears the row tapped
 * before it and redraws both. It then reports the tap to the listener. The bind lambda alone draws
 * each row, so it must show the state that select sets.
 */
package com.soltetec.diskpanda.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.listener.OnSelectListener

/**
 * 通用adapter 有选中高亮效果
 */
class BaseSelectableAdapter<T> (
    id: Int,
    private val bind: BaseViewHolder.(T) -> Unit,
    private val select: T.(Boolean) -> Unit,
    list: MutableList<T> = mutableListOf<T>()
) : BaseQuickAdapter<T, BaseViewHolder>(id, list) {

    private var onSelectListener:OnSelectListener?=null
    /**
     * Holds the last tapped position, or NO_POSITION before any tap. setDefaultSelectPos seeds it,
     * so the first tap clears the row given there.
     */
    private var lastSelectPos = RecyclerView.NO_POSITION

    init {
        setOnItemClickListener { _, view, position ->
            getItem(position)?.select(true)
            notifyItemChanged(position)
            //取消上个选中的状态
            if (lastSelectPos != RecyclerView.NO_POSITION) {
                getItem(lastSelectPos)?.select(false)
                notifyItemChanged(lastSelectPos)
            }
            lastSelectPos = position
            onSelectListener?.onItemSelect(view, position)
        }
    }

    fun setDefaultSelectPos(pos: Int){
        lastSelectPos=pos
    }
    fun setSelectListener(listener: OnSelectListener) {
        onSelectListener=listener
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.bind(item)
    }

    fun getCurrSelect(): Int {
        return lastSelectPos
    }

}
