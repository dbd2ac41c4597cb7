/*
 * Plain record for one shared-file update entry. Every field has a default, so absent values
 * become null, or zero for the numeric ones.
 */
package com.soltetec.diskpanda.model

data class ShareFileUpdate(
    val fid: String? = null,
    val uid: String? = null,
    val id: String? = null,
    val type: String? = null,
    val add_time: Long? = 0L,
    val dateline: Long? = 0L,
    val data: FileUpdate? = null,
    val desc: String? = null,
    val operator_avatar: String? = null,
    var is_read: Int = 0,
    val operator_today_total: Int = 0,
    val operator: Int = 0,
    val day: String? = null
)
