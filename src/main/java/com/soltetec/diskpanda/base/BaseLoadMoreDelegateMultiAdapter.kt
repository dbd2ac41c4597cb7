/*
 * Base for multi-type adapters whose item view types come from a delegate. It adds load-more and
 * up-fetch but, unlike BaseLoadMoreAdapter, no drag module.
 */
package com.soltetec.diskpanda.base

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.module.UpFetchModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseLoadMoreDelegateMultiAdapter<T, VH : BaseViewHolder>(
    data: MutableList<T>? = null
) : BaseDelegateMultiAdapter<T, VH>(data), LoadMoreModule, UpFetchModule
