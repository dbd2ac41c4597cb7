/*
 * Holds a nullable ShareFileUpdate list plus nullable ignore_ids strings.
 */
package com.soltetec.diskpanda.model

data class ShareFileUpdateResponse(
    val list: ArrayList<ShareFileUpdate>? = null,
    val ignore_ids: ArrayList<String>? = null
)
