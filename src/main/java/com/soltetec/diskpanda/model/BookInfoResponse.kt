/*
 * Holds one optional BookResponse in a mutable info field, null by default.
 */
package com.soltetec.diskpanda.model

data class BookInfoResponse(
    var info: BookResponse? = null
)
