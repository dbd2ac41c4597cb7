package com.soltetec.diskpanda.model

import java.io.File

/**
 * 音频列表（不包括文件列表）
 */
data class AudioListInfo(
    val title: String? = null,
    val remark: String? = null,
    val file: File? = null,
)
