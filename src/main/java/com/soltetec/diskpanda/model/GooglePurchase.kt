package com.soltetec.diskpanda.model

/**
 * A Google Play purchase, parsed from Purchase.originalJson; these are the fields sent to the
 * server for verification.
 */
data class GooglePurchase(
    val orderId: String? = null,
    val packageName: String? = null,
    val productId: String? = null,
    val purchaseToken: String? = null
)
