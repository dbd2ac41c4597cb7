package com.soltetec.diskpanda.model

/**
 * The user's forum account, as the forum hands it out.
 */
data class BbsInfo(
    val id: String? = null,
    val uid: String? = null,
    val bbs_uid: String? = null,
    val author: String? = null,
    val avatar: String? = null,
    val auth: String? = null,
    val authkey: String? = null,
    val formhash: String? = null,
    val add_time: Long = 0
)
