/*
 * Holds an order's platform and package name, plus purchase and expiry values that default to
 * zero.
 */
package com.soltetec.diskpanda.model

data class LastOrder(val platform: String? = null, val purchase_date: Long = 0L,val expires_date:Long = 0L,val package_name:String? = null)
