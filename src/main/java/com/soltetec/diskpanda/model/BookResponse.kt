/*
 * Book details with an optional ArrayList of NovelChapter entries, where bookid, sourceid and
 * chapter are var fields that can be reassigned after construction.
 */
package com.soltetec.diskpanda.model

import com.alibaba.fastjson.annotation.JSONField
import com.android.read.reader.model.NovelChapter

data class BookResponse(
    var bookid: String? = null,
    var sourceid: String? = null,
    val name: String? = null,
    val author: String? = null,
    val desc: String? = null,
    var chapter: Int = 0,
    val list: ArrayList<NovelChapter>? = null,
    val num: Long = 0,
    @JSONField(name = "class") val `clazz`: String? = null
)
