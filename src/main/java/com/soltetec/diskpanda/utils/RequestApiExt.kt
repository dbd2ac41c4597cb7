/*
 * Each function forwards to a scope-extension request call, either moving the scope out of the
 * receiver or turning a reified type argument into its Class. Every other argument is passed
 * through unchanged, so all these forms end in the same request code.
 */
package com.soltetec.diskpanda.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/*
 * More forms of requestApi / requestApiList (RequestApi.kt): with the scope as first argument,
 * and with the result type as a type argument instead of a Class. Forms with the same JVM
 * signature live in RequestApiScopeExt.kt and RequestApiTypedExt.kt.
 */

/** scope.requestApi(resultClass, dsl). */
fun <T> requestApi(scope: CoroutineScope, resultClass: Class<T>, dsl: RetrofitCoroutineDSL<T>.() -> Unit) {
    scope.requestApi(resultClass, dsl)
}

/** scope.requestApi<T>(dsl). */
inline fun <reified T> requestApi(scope: CoroutineScope, noinline dsl: RetrofitCoroutineDSL<T>.() -> Unit) {
    // dsl is noinline because it is handed on as a value to a non-inline function. T::class.java
    // drops type arguments, so T = List<Foo> passes List's class.
    scope.requestApi(T::class.java, dsl)
}

/** scope.requestApiList(clazz, listName, dsl). */
fun <T> requestApiList(
    scope: CoroutineScope,
    clazz: Class<T>,
    listName: String? = null,
    dsl: RetrofitCoroutineListDSL<T>.() -> Unit
): Job {
    return scope.requestApiList(clazz, listName, dsl)
}

/** requestApiList with the items parsed as T. */
inline fun <reified T> CoroutineScope.requestApiList(
    listName: String?,
    noinline dsl: RetrofitCoroutineListDSL<T>.() -> Unit
): Job {
    return requestApiList(T::class.java, listName, dsl)
}
