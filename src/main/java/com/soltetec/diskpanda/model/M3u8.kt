/*
 * Describes a stream entry by type, quality, text, format and m3u8_url, all of which are optional
 * strings.
 */
package com.soltetec.diskpanda.model

data class M3u8(val type: String? = null, val quality: String? = null,val text:String? = null, val format:String? = null,val m3u8_url:String? = null)
