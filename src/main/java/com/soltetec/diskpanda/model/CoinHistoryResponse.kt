/*
 * Wraps a nullable ArrayList of CoinHistory entries, which stays null unless a list is given.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

data class CoinHistoryResponse(
        val list: ArrayList<CoinHistory>? = null
)
