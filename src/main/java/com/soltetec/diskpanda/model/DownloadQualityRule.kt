/*
 * Immutable pair of optional name and quality strings, both null by default.
 */
package com.soltetec.diskpanda.model

data class DownloadQualityRule(
    val name: String? = null,
    val quality: String? = null,
)
