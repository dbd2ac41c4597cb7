/*
 * Every request shape calls HttpRequest.post on the map afresh: request exposes the answer text as
 * a stream, param gives the final field map, and callRequest gives an unstarted Retrofit Call.
 * transform and toMsg are stream steps that transformMsg chains in a fixed order. subscribeTo
 * folds all aliases of each callback role into one list per role and sends each stream event to
 * every callback in that list. It keeps no state beyond the Disposable it returns.
 */
package com.soltetec.diskpanda.utils

import androidx.lifecycle.LifecycleOwner
import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.http.ServerException
import com.soltetec.diskpanda.utils.tool.RxUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import retrofit2.Call

/*
 * Requests built from the parameter maps of Api (module under "module") and the subscribe helper
 * the screens use.
 */

/** Posts the fields; the answer text arrives on the stream. */
fun HashMap<String, Any?>.request(owner: LifecycleOwner? = null): Observable<String> {
    return HttpRequest.post(this, owner).asRequest()
}

/**
 * The JvmName avoids a clash: the extension above compiles to the same JVM signature,
 * request(HashMap, LifecycleOwner).
 */
@JvmName("requestOf")
fun request(params: HashMap<String, Any?>, owner: LifecycleOwner? = null): Observable<String> {
    return params.request(owner)
}

/**
 * The fields as they are sent, the common fields included (used as the cache key). The request's
 * own map is handed out, not a copy: a copy may be sized otherwise and list its keys in another
 * order, which gives another key.
 */
@Suppress("UNCHECKED_CAST")
fun HashMap<String, Any?>.param(owner: LifecycleOwner? = null): HashMap<String, Any?> {
    // The unchecked cast holds only when post's params is a HashMap at runtime; any other map type
    // throws ClassCastException here.
    return HttpRequest.post(this, owner).params as HashMap<String, Any?>
}

@JvmName("paramOf")
fun param(params: HashMap<String, Any?>): HashMap<String, Any?> {
    return params.param()
}

fun HashMap<String, Any?>.callRequest(): Call<String> {
    // The Call has not run yet, and no owner is attached. The caller must execute or enqueue it,
    // and cancel it if needed.
    return HttpRequest.post(this, null).request()
}

/**
 * Required: the extension callRequest also compiles to callRequest(HashMap).
 */
@JvmName("callRequestOf")
fun callRequest(params: HashMap<String, Any?>): Call<String> {
    return params.callRequest()
}

/** Work on io, results on the main thread, stopped when owner is destroyed. */
fun <T> Observable<T>.transform(owner: LifecycleOwner?): Observable<T> {
    // as is backquoted because it is a Kotlin keyword. It hands the already scheduled stream to
    // the lifecycle converter, so the binding covers everything upstream.
    return compose(RxUtils.rxSchedulerHelper<T>()).`as`(RxUtils.bindLifecycleOwner(owner))
}

/** The msg of a successful answer (code 1); another code becomes an error. */
fun <T> Observable<T>.toMsg(): Observable<String> {
    return compose(RxUtils.rxTranslateMsg<T>())
}

/** toMsg, then transform. */
fun <T> Observable<T>.transformMsg(owner: LifecycleOwner?): Observable<String> {
    // toMsg runs before transform, so the code check happens on the raw answer.
    return toMsg().transform(owner)
}

/** The server's refusal of a request: its code and message. */
class ServerError(val errCode: Int, val msg: String?)

/**
 * Subscribes with optional callbacks. Errors reach the error callbacks as an ApiException (see
 * ApiException.handleException); a refusal by the server (a code other than 1) reaches the
 * server-error callbacks too, after them. The screens name the callbacks in several ways, so each
 * role has several names; every callback given for a role is called. Positionally the order is
 * error, complete, subscribe, server error, next; a trailing lambda is a next callback.
 */
fun <T> Observable<T>.subscribeTo(
    onError: ((Throwable) -> Unit)? = null,
    onComplete: (() -> Unit)? = null,
    onSubscribe: ((Disposable) -> Unit)? = null,
    onServerError: ((ServerError) -> Unit)? = null,
    onNext: ((T) -> Unit)? = null,
    // other names of the error callback
    _onError: ((Throwable) -> Unit)? = null,
    doOnError: ((Throwable) -> Unit)? = null,
    errorFun: ((Throwable) -> Unit)? = null,
    error: ((Throwable) -> Unit)? = null,
    failed: ((Throwable) -> Unit)? = null,
    hasError: ((Throwable) -> Unit)? = null,
    onFail: ((Throwable) -> Unit)? = null,
    failedCallback: ((Throwable) -> Unit)? = null,
    errorAction: ((Throwable) -> Unit)? = null,
    // other names of the subscribe callback (mostly used to show a loading view)
    _onSubscribe: ((Disposable) -> Unit)? = null,
    doOnSubscribe: ((Disposable) -> Unit)? = null,
    onStart: ((Disposable) -> Unit)? = null,
    showLoading: ((Disposable) -> Unit)? = null,
    onLoading: ((Disposable) -> Unit)? = null,
    start: ((Disposable) -> Unit)? = null,
    default: ((Disposable) -> Unit)? = null,
    lifecycle: ((Disposable) -> Unit)? = null,
    waitLoadView: ((Disposable) -> Unit)? = null,
    inCallback: ((Disposable) -> Unit)? = null,
    loadingAction: ((Disposable) -> Unit)? = null,
    showDialog: ((Disposable) -> Unit)? = null,
    doStart: ((Disposable) -> Unit)? = null,
    onRequest: ((Disposable) -> Unit)? = null,
    loading: ((Disposable) -> Unit)? = null,
    // other names of the complete callback
    complete: (() -> Unit)? = null,
    doOnComplete: (() -> Unit)? = null,
    // other name of the server-error callback
    invalidInputError: ((ServerError) -> Unit)? = null,
    // other names of the next callback
    consumer: ((T) -> Unit)? = null,
    onSuccess: ((T) -> Unit)? = null,
    doOnNext: ((T) -> Unit)? = null,
    success: ((T) -> Unit)? = null,
    onEach: ((T) -> Unit)? = null,
    succeed: ((T) -> Unit)? = null,
    hasNext: ((T) -> Unit)? = null,
    doSuccess: ((T) -> Unit)? = null,
    nextAction: ((T) -> Unit)? = null,
    next: ((T) -> Unit)? = null,
    outCallback: ((T) -> Unit)? = null,
    hideDialog: ((T) -> Unit)? = null,
    finish: ((T) -> Unit)? = null,
    block: ((T) -> Unit)? = null
): Disposable {
    // listOfNotNull keeps parameter order and drops nulls, and that order is the call order within
    // a role. For example, when onNext and block are both given, onNext runs and then block for
    // each item.
    val errorCallbacks = listOfNotNull(
        onError, _onError, doOnError, errorFun, error, failed, hasError, onFail, failedCallback,
        errorAction
    )
    val subscribeCallbacks = listOfNotNull(
        onSubscribe, _onSubscribe, doOnSubscribe, onStart, showLoading, onLoading, start, default,
        lifecycle, waitLoadView, inCallback, loadingAction, showDialog, doStart, onRequest, loading
    )
    val completeCallbacks = listOfNotNull(onComplete, complete, doOnComplete)
    val serverErrorCallbacks = listOfNotNull(onServerError, invalidInputError)
    val nextCallbacks = listOfNotNull(
        onNext, consumer, onSuccess, doOnNext, success, onEach, succeed, hasNext, doSuccess,
        nextAction, next, outCallback, hideDialog, finish, block
    )
    // The error lambda is always passed, so RxJava never raises OnErrorNotImplementedException,
    // even with no error callback. A next callback that throws makes RxJava dispose the stream and
    // route that exception to the error lambda. The Disposable reaches the subscribe callbacks
    // before any item.
    return subscribe(
        { value -> nextCallbacks.forEach { it(value) } },
        { e ->
            val exception = ApiException.handleException(e)
            // With neither error list set the failure would vanish, so it is logged. A
            // server-error callback alone counts as handled.
            if (errorCallbacks.isEmpty() && serverErrorCallbacks.isEmpty()) {
                LogUtils.logD("subscribeTo", "unhandled error: ${exception.message}")
            }
            errorCallbacks.forEach { it(exception) }
            // Both the raw throwable and the converted exception's cause are checked, so a
            // ServerException counts whether it arrives as is or wrapped.
            if (e is ServerException || exception.cause is ServerException) {
                // Code and message come from the converted exception, so the server-error
                // callbacks see the same values the error callbacks got.
                val serverError = ServerError(exception.code, exception.message)
                serverErrorCallbacks.forEach { it(serverError) }
            }
        },
        { completeCallbacks.forEach { it() } },
        { d -> subscribeCallbacks.forEach { it(d) } }
    )
}

/** subscribeTo with the stream as first argument. */
@JvmName("subscribeObservable")
fun <T> subscribeTo(
    observable: Observable<T>,
    onError: ((Throwable) -> Unit)? = null,
    onComplete: (() -> Unit)? = null,
    onSubscribe: ((Disposable) -> Unit)? = null,
    onServerError: ((ServerError) -> Unit)? = null,
    onNext: ((T) -> Unit)? = null,
    onSuccess: ((T) -> Unit)? = null,
    block: ((T) -> Unit)? = null
): Disposable {
    // Only seven names are forwarded; every other alias keeps its null default. Default arguments
    // apply only to Kotlin callers, so Java callers pass every argument.
    return observable.subscribeTo(
        onError = onError,
        onComplete = onComplete,
        onSubscribe = onSubscribe,
        onServerError = onServerError,
        onNext = onNext,
        onSuccess = onSuccess,
        block = block
    )
}
