/*
 * Groups the member list with the invited email accounts, and either list may be absent.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

data class FamilyMemberResponse(
    val user_list: ArrayList<FamilyMember>? = null,
    val email_list:ArrayList<InviteEmailAccount>? = null
)
