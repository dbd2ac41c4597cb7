/*
 * Kotlin extension helpers over fastjson's JSONObject that serialize any value and parse strings
 * into typed objects or lists.
 */
package com.soltetec.diskpanda.utils

import com.alibaba.fastjson.JSONObject

fun Any.toJson(): String {
    return JSONObject.toJSONString(this)
}

inline fun <reified T> String.toObject(): T {
    return JSONObject.parseObject(this, T::class.java)
}

inline fun <reified T> Any.toAnyObject(): T {
    // Converts one shape into another, such as a map into a model class, by serializing to a JSON
    // string and parsing it back as T.
    val json = JSONObject.toJSONString(this)
    return JSONObject.parseObject(json, T::class.java)
}

inline fun <reified T> Any.toAnyListObject(): List<T> {
    val json = JSONObject.toJSONString(this)
    return JSONObject.parseArray(json, T::class.java)
}
