package com.soltetec.diskpanda.model

/**
 * One extra-space product. plans holds its purchase options (the first for a single user, the
 * second for a family); isSelect is the list's selection.
 */
data class VipProduct(
    val name: String? = null,
    val plans: ArrayList<Plan> = ArrayList(),
    var isSelect: Boolean = false
) {
    /**
     * Prices in money and in Febcoins; subPackageId is the store product for a subscription,
     * unSubpackageId the one for a single purchase.
     */
    data class Plan(
        val subPackageId: String? = null,
        val unSubpackageId: String? = null,
        val money_month: String? = null,
        val money_total: String? = null,
        val febcoins_month: String? = null,
        val febcoins_total: Double = 0.0,
        val discount: String? = null
    )
}
