/*
 * Wraps an optional list of file preview models in a single response object.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

data class FileParentResponse(
        val list: ArrayList<FilePreviewModel>? = null
)
