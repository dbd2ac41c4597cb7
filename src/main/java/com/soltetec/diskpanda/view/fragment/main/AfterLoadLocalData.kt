/*
 * Lets code outside the fragment run its afterLoadLocalData step.
 */
package com.soltetec.diskpanda.view.fragment.main

internal fun afterLoadLocalData(fragment: FileListPreviewFragment) {
    fragment.afterLoadLocalData()
}
