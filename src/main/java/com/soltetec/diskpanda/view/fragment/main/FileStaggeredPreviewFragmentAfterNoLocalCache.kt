/*
 * Routes the staggered preview's empty-cache outcome into the common after-load step.
 */
package com.soltetec.diskpanda.view.fragment.main

/**
 * Forwards to afterLoadLocalData with no extra work of its own.
 */
internal suspend fun FileStaggeredPreviewFragment.afterNoLocalCache(){
    afterLoadLocalData()
}
