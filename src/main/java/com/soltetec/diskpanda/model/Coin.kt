/*
 * Nullable product strings plus a mutable select flag that starts false.
 */
package com.soltetec.diskpanda.model

data class Coin(
    val product_id: String? = null,
    val product_name: String? = null,
    val price: String? = null,
    val desc: String? = null,
    var select: Boolean = false
)
