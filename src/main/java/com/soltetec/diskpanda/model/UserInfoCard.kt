/*
 * Wraps an optional card type, which stays null when none is given.
 */
package com.soltetec.diskpanda.model

data class UserInfoCard(
    val cardType: CardType? = null
)
