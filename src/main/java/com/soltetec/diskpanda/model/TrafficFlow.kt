/*
 * Holds traffic usage, limit and reset figures as nullable text beside Long counts named in
 * megabytes, plus a VIP flag and description lines.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

/**
 * Every property has a default, so the class builds from partial data, with absent values left
 * null or zero.
 */
data class
TrafficFlow (
    val traffic_usage : String? = null,
    val traffic_limit : String? = null,
    val reset_at : String? = null,
    val bottom_desc: String? = null,
    val is_vip : Int = 0,
    val desc : ArrayList<String>? = null,

    val traffic_limit_mb : Long = 0L,
    val traffic_usage_mb : Long = 0L,
    val traffic_yesterday_usage_mb : Long = 0L,
    val traffic_yesterday_usage : String? = null,
    val traffic_today_usage_mb : Long = 0L,
    val traffic_today_usage : String? = null
)
