/*
 * Turns T into its Class with T::class.java and forwards that with the noinline dsl.
 */
package com.soltetec.diskpanda.utils

import kotlinx.coroutines.CoroutineScope

/** requestApi with the data parsed as T (`scope.requestApi<VideoInfo> { ... }`). */
inline fun <reified T> CoroutineScope.requestApi(noinline dsl: RetrofitCoroutineDSL<T>.() -> Unit) {
    requestApi(T::class.java, dsl)
}
