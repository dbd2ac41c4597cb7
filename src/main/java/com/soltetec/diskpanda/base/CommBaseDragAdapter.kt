/*
 * The same lambda-bound load-more adapter as CommBaseAdapter, but it also implements
 * DraggableModule, so lists that use it can turn on dragging.
 */
package com.soltetec.diskpanda.base

import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommBaseDragAdapter<T>(
    id: Int,
    val bind: (holder: BaseViewHolder, data: T) -> Unit,
    list: List<T> = arrayListOf()
) : BaseLoadMoreAdapter<T, BaseViewHolder>(id, list as MutableList<T>), DraggableModule {
    override fun convert(holder: BaseViewHolder, item: T) {
        bind(holder, item)
    }
}
