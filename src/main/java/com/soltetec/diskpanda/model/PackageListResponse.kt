package com.soltetec.diskpanda.model

/**
 * Answer of the VIP package list: the subscriptions (single, family, ...) with their plans.
 */
data class PackageListResponse(
    val list: ArrayList<PackageResponse>? = null
)
