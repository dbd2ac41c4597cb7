package com.soltetec.diskpanda.model

/**
 * One purchasable plan of a subscription. packageId names the plan ("...month..." for monthly),
 * subPackageId is the store product bought. name and desc are copied from the subscription the
 * plan belongs to; isSelect is the list's selection.
 */
data class PackageItem(
    val packageId: String = "",
    val subPackageId: String = "",
    val title: String? = null,
    val plan: String? = null,
    val price: String? = null,
    /** "amount/period", e.g. "$9.99/month". */
    val pricePer: String = "",
    val discount: String? = null,
    var name: String? = null,
    var desc: String? = null,
    var isSelect: Boolean = false
)
