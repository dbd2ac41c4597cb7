/*
 * Holds a privilege title with its description lines, both nullable.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

data class PremiumPrivilege(
    val title: String? = null,
    val desc: ArrayList<String>? = null
)
