/*
 * Pairs an optional premium privilege with an optional subscription description.
 */
package com.soltetec.diskpanda.model

data class PayInfo(
    val premium_privilege: PremiumPrivilege? = null,
    val subscription_desc: SubscriptionDesc? = null

)
