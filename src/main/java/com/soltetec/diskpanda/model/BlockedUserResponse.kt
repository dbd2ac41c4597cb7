/*
 * Wraps an optional list of BlockedUser records; the list defaults to null, not empty.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

data class BlockedUserResponse(
    val user_list: ArrayList<BlockedUser>? = null
)
