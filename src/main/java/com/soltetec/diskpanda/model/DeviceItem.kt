/*
 * Immutable device record; every field has a default, so it can be built with no arguments.
 */
package com.soltetec.diskpanda.model

data class DeviceItem(
    val uid:String? = null,
    val device_name:String? = null,
    val device_model:String? = null,
    val name:String? = null,
    val add_time:Long = 0,
    val status:Int = 0,
    val open_udid:String? = null
)
