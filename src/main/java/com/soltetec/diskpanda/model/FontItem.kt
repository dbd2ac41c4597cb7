/*
 * Holds one font entry whose download and select flags can change in place after creation.
 */
package com.soltetec.diskpanda.model

data class FontItem(
  val url: String? = null,
  val name: String? = null,
  var download: Boolean = false,
  var select: Boolean = false
)
