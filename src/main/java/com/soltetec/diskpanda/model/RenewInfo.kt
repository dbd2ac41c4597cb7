/*
 * Pairs an auto-renew status code with a purchase date, both defaulting to zero.
 */
package com.soltetec.diskpanda.model

data class RenewInfo(
    val auto_renew_status: Int = 0,
    val purchase_date: Long = 0,
)
