/*
 * Lets a function object such as SortAudioListRequest be launched directly; the reified T supplies
 * the class that the scope's requestApi parses into.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.utils.RetrofitCoroutineDSL
import com.soltetec.diskpanda.utils.requestApi
import kotlinx.coroutines.CoroutineScope

/**
 * Runs a request block object (a class that fills in a RetrofitCoroutineDSL) on the scope, with
 * the reply's data parsed into T.
 */
inline fun <reified T> ((RetrofitCoroutineDSL<T>) -> Unit).requestApi(scope: CoroutineScope) {
    val block = this
    scope.requestApi(T::class.java) { block(this) }
}
