/*
 * Plain data holder for one user; every field may be null.
 */
package com.soltetec.diskpanda.model

data class ShareUser(
    val uid_org: String? = null,
    val avatar: String? = null,
    val email: String? = null,
    val username: String? = null,
    val uid: String? = null
)
