/*
 * A singleton function object that returns false whenever invoked.
 */
package com.soltetec.diskpanda.view.dialog

 object TorrentContentFragmentHasParseResultDefault : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
