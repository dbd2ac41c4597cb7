/*
 * Mutable holder whose two fields start null until a caller sets them.
 */
package com.soltetec.diskpanda.model

import android.net.Uri

/**
 * A picture picked to send with a comment: its content uri (shown) and file path (uploaded).
 */
class ReviewImage {
    var uri: Uri? = null
    var path: String? = null
}
