/*
 * Top-level no-cache step for FileTablePreview2Fragment, taking the fragment as an argument.
 */
package com.soltetec.diskpanda.view.fragment.main

suspend fun afterNoLocalCache(fragment: FileTablePreview2Fragment) {
    // Only delegates to afterLoadLocalData; it does no other work.
    fragment.afterLoadLocalData()
}
