package com.soltetec.diskpanda.model

/**
 * A page of users found by name or email.
 */
data class SearchUserResponse(
    val list: ArrayList<ShareFileMember>? = null
)
