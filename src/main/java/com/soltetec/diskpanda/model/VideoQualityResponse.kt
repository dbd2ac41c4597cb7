/*
 * fastjson fills hlsList from the JSON key hls_quality_list; both lists default to empty.
 */
package com.soltetec.diskpanda.model

import com.alibaba.fastjson.annotation.JSONField

data class VideoQualityResponse(
    @JSONField(name = "hls_quality_list")
    val hlsList : ArrayList<M3u8>? = arrayListOf(),
    var list: ArrayList<DownloadUrl>? = arrayListOf(),
)
