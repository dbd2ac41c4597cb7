/*
 * Groups a title, a description and a VipProduct list; amount defaults to 0.0 rather than null.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

data class SpacePackageResponse(
    val title: String? = null,
    val desc: String? = null,
    val list: ArrayList<VipProduct>? = null,
    val amount: Double = 0.0
)
