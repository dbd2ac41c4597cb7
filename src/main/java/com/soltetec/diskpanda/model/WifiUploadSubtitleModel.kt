/*
 * Describes a subtitle file; checked is outside the constructor, so equals and copy ignore it.
 */
package com.soltetec.diskpanda.model

import java.io.File

data class WifiUploadSubtitleModel(
    var name: String = "",
    var file: File? = null,
    var size: String = "",
    var time: String = "",
) {
    var checked = false
}
