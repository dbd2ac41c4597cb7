/*
 * Builds a multi-type adapter from lambdas. The type lambda maps each item to a view type,
 * typePair supplies layouts, and the bind lambda draws every row.
 */
package com.soltetec.diskpanda.adapter

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.base.BaseLoadMoreDelegateMultiAdapter

/**
 * 通用的多类型adapter
 */
class CommMultiBaseAdapter<T : Any>(
    val bind: (holder: BaseViewHolder, item: T) -> Unit,
    val type: (T) -> Int,
    typePair: List<Pair<Int, Int>>
) : BaseLoadMoreDelegateMultiAdapter<T, BaseViewHolder>(null) {

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<T>() {
            override fun getItemType(data: List<T>, position: Int): Int {
                return type(data[position])
            }
        })
        // This must run after setMultiTypeDelegate, because getMultiTypeDelegate() is asserted
        // non-null. Each pair registers (view type, layout resource).
        typePair.forEach {
            getMultiTypeDelegate()!!.addItemType(it.first, it.second)
        }
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        bind(holder, item)
    }

}
