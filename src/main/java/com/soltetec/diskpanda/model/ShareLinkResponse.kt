/*
 * Wraps a nullable SharedLink list in share_list, defaulting to null.
 */
package com.soltetec.diskpanda.model

data class ShareLinkResponse(
    val share_list: ArrayList<SharedLink>? = null
)
