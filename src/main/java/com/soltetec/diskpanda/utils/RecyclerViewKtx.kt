/*
 * Extension functions that configure a RecyclerView in one chain: pick a linear or grid layout,
 * add spacing once, then build and attach a BaseAdapter. Every function except setup returns the
 * same view so calls can be chained.
 */
package com.soltetec.diskpanda.utils

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soltetec.diskpanda.base.BaseAdapter

/**
 * Linear
 * @param orientation Int
 * @param reverseLayout Boolean
 */
fun RecyclerView.linear(
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
): RecyclerView {
    layoutManager = LinearLayoutManager(context, orientation, reverseLayout)
    (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
    return this
}

/**
 * Grid
 * @param spanCount Int
 * @param orientation Int
 * @param reverseLayout Boolean
 */
fun RecyclerView.grid(
    spanCount: Int = 1,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
): RecyclerView {
    layoutManager = GridLayoutManager(context, spanCount, orientation, reverseLayout)
    (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
    return this
}

/**
 * GridDecoration
 * @param spanCount Int
 * @param space Int
 * @param includeEdge Boolean
 */
fun RecyclerView.gridDecoration(
    spanCount: Int,
    space: Int,
    includeEdge: Boolean = true
): RecyclerView {
    // The view's tag guards against adding a second decoration on repeat calls; since
    // linearDecoration checks the same tag, only the first of the two functions called adds
    // anything, and a tag set elsewhere blocks both.
    if (tag == null) {
        addItemDecoration(GridSpacingItemDecoration(spanCount, space, includeEdge))
        tag = "added"
    }
    return this
}

/**
 * LinearDecoration
 * @param space Int
 * @param includeEdge Boolean
 * @param orientation Int
 */
fun RecyclerView.linearDecoration(
    space: Int,
    includeEdge: Boolean = true,
    orientation: Int = RecyclerView.VERTICAL
): RecyclerView {
    if (tag == null) {
        addItemDecoration(LinearItemDecoration(orientation, space, includeEdge))
        tag = "added"
    }
    return this
}

fun <T> RecyclerView.setup(
    resId: Int,
    data: List<T>? = null,
    block: BaseAdapter<T>.(RecyclerView) -> Unit
): BaseAdapter<T> {
    // block runs on the adapter before setAdapter, so its setup is done by the time the view
    // attaches it, and the view itself is passed in as the argument.
    val adapter = BaseAdapter<T>(resId, data as MutableList<T>?)
    adapter.block(this)
    setAdapter(adapter)
    return adapter
}
