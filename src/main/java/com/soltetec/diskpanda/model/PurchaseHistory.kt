/*
 * Describes one purchase record; renew alone is mutable, and vip defaults to 1 while other numbers
 * default to 0.
 */
package com.soltetec.diskpanda.model

data class PurchaseHistory(
    val package_name: String? = null,
    val add_time: Long = 0,
    val auto_renew: Int = 0,
    var renew: Boolean = false,
    val is_sub_org: Int = 0,
    val vip: Int = 1,
    val expires_date: Long = 0,
    val purchase_date: Long = 0,
    val platform: String? = null,
)
