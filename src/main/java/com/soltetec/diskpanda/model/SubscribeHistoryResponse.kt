/*
 * Carries two separate nullable lists of PurchaseHistory records, both defaulting to null.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

data class SubscribeHistoryResponse(
    val order_list: ArrayList<PurchaseHistory>? = null,
    val google_renew_list: ArrayList<PurchaseHistory>? = null
)
