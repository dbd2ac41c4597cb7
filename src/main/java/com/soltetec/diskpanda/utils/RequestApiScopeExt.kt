/*
 * Only moves the scope from receiver to first argument; the dsl is passed through unchanged.
 */
package com.soltetec.diskpanda.utils

import kotlinx.coroutines.CoroutineScope

/**
 * scope.requestApi(dsl): the data is not parsed into a model. Kept apart from the typed forms of
 * RequestApiExt.kt, whose JVM signature is the same.
 */
fun requestApi(scope: CoroutineScope, dsl: RetrofitCoroutineDSL<Any>.() -> Unit) {
    scope.requestApi(dsl)
}
