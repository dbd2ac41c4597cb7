/*
 * Holds a named, described group of package items; every field defaults to null.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

data class PackageResponse(
    val name: String? = null,
    val desc: String? = null,
    val packages: ArrayList<PackageItem>? = null
)
