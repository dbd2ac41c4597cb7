/*
 * Holds an optional ArrayList of BookRemark, which defaults to null rather than an empty list.
 */
package com.soltetec.diskpanda.model

data class BookRemarkResponse(
    val list:ArrayList<BookRemark>? = null
)
