package com.soltetec.diskpanda.model

import java.util.ArrayList

/**
 * 音频列表（包括了文件列表）
 */
data class AudioListDetail(
        val title: String? = null,
        val uid: String? = null,
        val avatar: String? = null,
        val username: String? = null,
        val remark: String? = null,
        val total: Int = 0,
        val add_time: Long = 0,
        val file_list: ArrayList<AudioItem>? = null,
)
