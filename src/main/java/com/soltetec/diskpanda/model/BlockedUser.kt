/*
 * A value holder for one blocked user, with every field nullable and null by default.
 */
package com.soltetec.diskpanda.model

data class BlockedUser(
    val avatar: String? = null,
    val uid: String? = null,
    val username: String? = null,
    val email: String? = null
)
