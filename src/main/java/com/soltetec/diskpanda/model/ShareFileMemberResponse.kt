/*
 * Holds a share's owner id, invite permission, total and optional member list.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

data class ShareFileMemberResponse(
        val owner_uid: String? = null,
        val invite_permission: Int = 0,
        val total: Int = 0,
        val user_list: ArrayList<ShareFileMember>? = null
)
