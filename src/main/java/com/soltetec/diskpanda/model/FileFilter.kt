/*
 * Puts an optional title over an optional list of filter items.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

data class FileFilter(
        val title: String? = null,
        val items: ArrayList<FileFilterItem>? = null
)
