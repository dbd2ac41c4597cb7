/*
 * Null lists count as empty. The position overrides look up the two items and pass them to the
 * abstract item comparisons. setOldList has to be called before the diff runs; otherwise the old
 * list is empty and every new item counts as an insert.
 */
package com.soltetec.diskpanda.view.activity.read

import androidx.recyclerview.widget.DiffUtil

/**
 * DiffUtil callback over two lists: the new list is given at construction, the old one with
 * setOldList; subclasses compare items rather than positions.
 */
abstract class BaseQuickDiffCallback<T>(newList: List<T>?) : DiffUtil.Callback() {

    private val newData: List<T> = newList ?: emptyList()
    /**
     * Stays empty until setOldList is called.
     */
    private var oldData: List<T> = emptyList()

    fun setOldList(oldList: List<T>?) {
        oldData = oldList ?: emptyList()
    }

    override fun getOldListSize(): Int = oldData.size

    override fun getNewListSize(): Int = newData.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        areItemsTheSame(oldData[oldItemPosition], newData[newItemPosition])

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        areContentsTheSame(oldData[oldItemPosition], newData[newItemPosition])

    abstract fun areItemsTheSame(oldItem: T, newItem: T): Boolean

    abstract fun areContentsTheSame(oldItem: T, newItem: T): Boolean
}
