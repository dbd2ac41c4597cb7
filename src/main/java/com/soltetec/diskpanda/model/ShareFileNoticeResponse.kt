/*
 * Wraps a nullable list of ShareFileNotice records, null by default.
 */
package com.soltetec.diskpanda.model

data class ShareFileNoticeResponse(
    val list: ArrayList<ShareFileNotice>? = null
)
