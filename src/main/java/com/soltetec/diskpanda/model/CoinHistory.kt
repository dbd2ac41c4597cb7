/*
 * Holds amount and after_amount doubles, a Long dateline and nullable strings, all defaulted.
 */
package com.soltetec.diskpanda.model

data class CoinHistory(
    val amount: Double = 0.0,
    val after_amount: Double = 0.0,
    val type: String? = null,
    val dateline: Long = 0,
    val remark_en: String? = null,
)
