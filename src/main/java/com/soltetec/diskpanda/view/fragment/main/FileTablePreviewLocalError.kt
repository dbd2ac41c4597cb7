/*
 * Step reached through showLocalResponseError; it does not touch the adapter itself.
 */
package com.soltetec.diskpanda.view.fragment.main

internal class FileTablePreviewLocalError(
    private val fragment: FileTablePreviewFragment
) {
    /**
     * Only forwards to afterLoadLocalData; adds nothing else.
     */
    suspend operator fun invoke() {
        fragment.afterLoadLocalData()
    }
}
