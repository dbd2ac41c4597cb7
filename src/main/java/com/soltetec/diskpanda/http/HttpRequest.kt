/*
 * Collects a call's JSON fields in a map, then serialises and URL-encodes them only when a request
 * method runs, returning Retrofit's Call or an RxJava Observable. Common fields are added when the
 * builder is made, so later param() calls can replace any of them. The optional LifecycleOwner
 * only cuts the Observable paths short; request() ignores it.
 */
package com.soltetec.diskpanda.http

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSONObject
import com.soltetec.diskpanda.utils.tool.RxUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Call

/**
 * One module call of the drive API: `HttpRequest.post("module").param(k, v)...` then request()
 * (a Retrofit Call) or asRequest() (an Observable of the answer text).
 *
 * The fields, with "module" and the common fields of HttpUtils.addCommonParams, are sent as one
 * JSON object, encoded by HttpUtils.encodeBody, as the text/plain body of a POST to the url
 * (API.BASE_URL unless given). A null value leaves its key out, as JSON serialisation would.
 * With a LifecycleOwner, asRequest() stops when the owner is destroyed.
 */
class HttpRequest private constructor(
    module: String,
    private val url: String,
    private val lifecycleOwner: LifecycleOwner?
) {

    /** The fields that will be sent, common fields included. */
    val params: HashMap<String, Any> = HashMap()

    /**
     * An empty module writes no key, which lets post(params, owner) keep the "module" already in
     * its map.
     */
    init {
        if (module.isNotEmpty()) {
            params["module"] = module
        }
    }

    companion object {

        @JvmStatic
        fun post(module: String): HttpRequest = create(module, API.BASE_URL, null)

        /** A call to another address than API.BASE_URL; an empty module sends no "module" key. */
        @JvmStatic
        fun post(module: String, url: String): HttpRequest = create(module, url, null)

        @JvmStatic
        fun post(lifecycleOwner: LifecycleOwner?, module: String): HttpRequest =
            create(module, API.BASE_URL, lifecycleOwner)

        /** A call whose fields, "module" among them, were built beforehand (see utils.Api). */
        @JvmStatic
        fun post(params: Map<String, Any?>, lifecycleOwner: LifecycleOwner?): HttpRequest {
            // An empty module is passed so that init adds nothing and the copied map supplies
            // "module".
            val request = HttpRequest("", API.BASE_URL, lifecycleOwner)
            for ((key, value) in params) {
                // Null values are skipped because the map holds only non-null values.
                if (value != null) {
                    request.params[key] = value
                }
            }
            // Common fields are written after the copy, so they replace any same-named caller
            // fields except uid.
            HttpUtils.addCommonParams(request.params)
            return request
        }

        private fun create(module: String, url: String, lifecycleOwner: LifecycleOwner?): HttpRequest {
            val request = HttpRequest(module, url, lifecycleOwner)
            // Here the common fields go in before any param() call, so the caller's later values
            // win.
            HttpUtils.addCommonParams(request.params)
            return request
        }

        private val TEXT_PLAIN = "text/plain; charset=utf-8".toMediaType()
    }

    /** Sets a field; null removes it. */
    fun param(key: String, value: Any?): HttpRequest {
        if (value == null) {
            params.remove(key)
        } else {
            params[key] = value
        }
        return this
    }

    /** Same as [param]. */
    fun addParam(key: String, value: Any?): HttpRequest = param(key, value)

    /**
     * The body is built at this moment, so params changed after this call have no effect on it.
     */
    fun request(): Call<String> = Http.getService().call(url, buildBody())

    fun asRequest(): Observable<String> = bindLifecycle(Http.getService().post(url, buildBody()))

    /** The answer parsed as the data of a BaseResponse of clazz (code 1 only). */
    fun <T : Any> asBean(clazz: Class<T>): Observable<T> =
        asRequest().compose(RxUtils.rxTranslate2Bean(clazz))

    /** The raw answer, for modules that reply with bytes (an image, a file). */
    fun responseData2(): Observable<ResponseBody> =
        bindLifecycle(Http.getService().postForBody(url, buildBody()))

    /**
     * Each call serialises the current map again. The fields {"module":"x"} become
     * %7B%22module%22%3A%22x%22%7D.
     */
    private fun buildBody(): RequestBody =
        HttpUtils.encodeBody(JSONObject.toJSONString(params)).toRequestBody(TEXT_PLAIN)

    /**
     * Ends the stream when the owner reaches ON_DESTROY (or at once if it already has), so a
     * finished screen does not get late answers.
     */
    private fun <T> bindLifecycle(source: Observable<T>): Observable<T> {
        // Without an owner the source is returned as it is and runs until it ends.
        val owner = lifecycleOwner ?: return source
        val destroyed = Observable.create<Unit> { emitter ->
            val lifecycle = owner.lifecycle
            // An owner that is already destroyed fires at once, so takeUntil ends the stream
            // before any answer arrives.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                emitter.onNext(Unit)
                return@create
            }
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    emitter.onNext(Unit)
                }
            }
            // Adding an observer to a Lifecycle must happen on the main thread, which is why the
            // subscribeOn below is needed.
            lifecycle.addObserver(observer)
            // Cancellation may run on whatever thread disposes the stream, so the removal is
            // posted to the main thread.
            emitter.setCancellable {
                AndroidSchedulers.mainThread().scheduleDirect { lifecycle.removeObserver(observer) }
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
        // The first item from destroyed completes the stream and disposes the source, which
        // cancels the Retrofit call.
        return source.takeUntil(destroyed)
    }
}
