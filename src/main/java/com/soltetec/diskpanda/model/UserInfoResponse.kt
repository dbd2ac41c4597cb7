/*
 * Wraps optional user info, which is null by default so an empty response still builds.
 */
package com.soltetec.diskpanda.model

data class UserInfoResponse(
    val info: UserInfoModel? = null
)
