/*
 * Every level is nullable with a null default, so location?.country?.iso_code gives null whenever
 * any level is missing.
 */
package com.soltetec.diskpanda.view.videoplayer.model

/**
 * Answer of module "ip_info": where the caller's IP address is, e.g.
 * {"location":{"country":{"iso_code":"US"}}}. Parts the server leaves out stay null.
 */
data class IpInfoModel(
    val location: Location? = null
) {
    data class Location(
        val country: Country? = null
    )

    /** iso_code is the ISO 3166 two-letter country code. */
    data class Country(
        val iso_code: String? = null
    )
}
