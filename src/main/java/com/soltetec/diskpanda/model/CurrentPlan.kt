/*
 * Groups plan fields: nullable strings, Long expiry and auto_renew values defaulting to 0, an Int
 * family count defaulting to 0, and optional nested RenewInfo and LastOrder objects.
 */
package com.soltetec.diskpanda.model

data class CurrentPlan (
        val current_plan: String? = null,
        val current_plan_expire: Long = 0,
        val package_name: String? = null,
        val family: Int = 0,
        val master_username: String? = null,
        val family_plan_expire: Long = 0,
        val family_plan_package_name: String? = null,
        val renew_info: RenewInfo? = null,
        val auto_renew: Long = 0,
        val type: String? = null,
        val last_order: LastOrder? = null,
)
