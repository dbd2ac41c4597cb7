/*
 * Combines the quick adapter with the library's load-more, up-fetch and drag modules. Every row is
 * inflated from the single layout in layoutResId.
 */
package com.soltetec.diskpanda.base

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.module.UpFetchModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseLoadMoreAdapter<T, VH : BaseViewHolder>(
    @param: LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(layoutResId, data), LoadMoreModule, UpFetchModule,DraggableModule {

    /**
     * Exposes the library-provided load-more module under a shorter name.
     */
    val loadMore: BaseLoadMoreModule
        get() = loadMoreModule
}
