/*
 * A singleton function object that returns an empty string whenever invoked.
 */
package com.soltetec.diskpanda.view.dialog

object TorrentContentFragmentFilePathDefault : () -> String {
    override fun invoke(): String {
        return ""
    }
}
