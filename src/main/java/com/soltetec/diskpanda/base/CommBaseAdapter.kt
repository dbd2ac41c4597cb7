/*
 * Builds a BaseLoadMoreAdapter whose row binding is passed in as a lambda. convert forwards each
 * holder and item to that lambda.
 */
package com.soltetec.diskpanda.base

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommBaseAdapter<T>(
    id: Int,
    val bind: (holder: BaseViewHolder, data: T) -> Unit,
    list: List<T> = arrayListOf()
) : BaseLoadMoreAdapter<T, BaseViewHolder>(id, list as MutableList<T>) {
    override fun convert(holder: BaseViewHolder, item: T) {
        bind(holder, item)
    }
}
