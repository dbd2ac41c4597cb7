/*
 * Pairs an optional email with an add_time value that defaults to zero.
 */
package com.soltetec.diskpanda.model

data class InviteEmailAccount(val email: String? = null, val add_time: Long = 0)
