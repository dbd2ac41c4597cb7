/*
 * Holds one optional BookSource in a read-only source field, null by default.
 */
package com.soltetec.diskpanda.model

data class BookSourceResponse(
    val source: BookSource? = null

)
