/*
 * A card entry pairing an Int type and a title with a visible flag that is mutable and true by
 * default.
 */
package com.soltetec.diskpanda.model

data class CardSort(val type:Int = 0, val title: String? = null,  var visible:Boolean = true)
