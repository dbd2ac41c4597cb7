package com.soltetec.diskpanda.model

/**
 * A share link of a file: key identifies it (for deleting), url is the link and password its
 * password if any; add_time and expire are epoch seconds (expire 0: never); read_only 1 allows
 * viewing only. avatar and username are the creator's.
 */
data class SharedLink(
    val key: String? = null,
    val url: String? = null,
    val password: String? = null,
    val add_time: Long = 0,
    val expire: Long = 0,
    val read_only: Int = 0,
    val avatar: String? = null,
    val username: String? = null
)
