/*
 * Refreshes each adapter row whose position is listed in updatePos.
 */
package com.soltetec.diskpanda.view.fragment.main

internal suspend fun FileStaggeredPreviewFragment.notifyUpdatedItems(updatePos:ArrayList<Int>){
    updatePos.forEach{
        mAdapter.notifyItemChanged(it)
    }
}
