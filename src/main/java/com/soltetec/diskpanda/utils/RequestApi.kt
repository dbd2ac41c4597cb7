/*
 * Runs Retrofit calls that return raw JSON text and routes each result to the callbacks set in a
 * DSL block. requestApi and requestApiList launch on the main thread, fill the DSL, call onStart
 * and show loading, then run dealRequest or dealRequestList on an IO thread. Those functions block
 * on execute(), parse the body with fastjson and never throw: they return the data, an
 * ApiException and, for requestApi, the parsed error response. Back on the main thread, the result
 * picks onFail, onServiceFail or onSuccess, then loading is hidden and onComplete runs. Cancelling
 * the coroutine cancels the call and cleans the DSL.
 */
package com.soltetec.diskpanda.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.http.ServerException
import com.soltetec.diskpanda.model.BaseNestedListResponse
import com.soltetec.diskpanda.model.BaseResponse
import com.soltetec.diskpanda.utils.tool.RxUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

/**
 * 处理请求结果，
 * 成功返回数据，失败返回异常，服务器返回错误时同时返回响应
 */
fun <T> dealRequest(
    clazz: Class<T>,
    call: Call<String>
): Triple<T?, ApiException?, BaseResponse<T>?> {
    // (null, null, null) means code 1 with no data; requestApi turns that into a fresh instance of
    // clazz.
    return try {
        // execute() blocks the calling thread, so this must run off the main thread, as the
        // async(Dispatchers.IO) callers do.
        val res: Response<String> = call.execute() // 同步请求会引起阻塞
        if (res.isSuccessful) {
            //请求成功，处理数据
            val data = res.body()
            // The body is parsed as BaseResponse<clazz>; a null body becomes the text "null"
            // through the string template, and a parse failure is caught below as an ApiException.
            val baseResponse = (JSON.parseObject(
                "${data}",
                RxUtils.buildType(BaseResponse::class.java, clazz)
            ) as BaseResponse<T>)
            // Only code 1 counts as success; any other code yields an ApiException built from code
            // and msg, with the parsed response returned as the third element.
            if (baseResponse.code == 1) {
                //数据请求成功
                Triple(
                    baseResponse.data,
                    null,
                    null
                )
            } else {
                Triple(
                    null,
                    ApiException(
                        ServerException(
                            baseResponse.code,
                            baseResponse.msg
                        ), baseResponse.code
                    ),
                    baseResponse
                )
            }
        } else {
            // A non-2xx HTTP status never reaches JSON parsing and has no server response, so the
            // third element stays null.
            Triple(null, ApiException.handleException(HttpException(res)), null)
        }
    } catch (e: Exception) {
        // IO errors from execute() and fastjson parse errors all end up here, as an ApiException
        // built by handleException.
        Triple(null, ApiException.handleException(e), null)
    }
}

/**
 * 协程请求，在主线程回调结果，请求在IO线程执行
 * @param clazz 对象的具体类型
 * @param dsl 结果回调
 */
fun <T> CoroutineScope.requestApi(clazz: Class<T>, dsl: RetrofitCoroutineDSL<T>.() -> Unit) {

    // Launching on Main makes every DSL callback, and the loading view, run on the main thread.
    launch(Dispatchers.Main) {
        val impl = RetrofitCoroutineDSL<T>()
        // The DSL block runs before anything else, so its callbacks, loading view and api are set
        // by the time they are read.
        dsl(impl)
        impl.onStart?.invoke()
        impl.loadingView?.showLoadingView()
        // With no api set, the coroutine returns after showLoadingView, so hideLoadingView and
        // onComplete never run for this call.
        val api = impl.api ?: return@launch
        // async is a child of this coroutine, so cancelling the scope cancels it too.
        val deferred = async(Dispatchers.IO) {
            dealRequest(
                clazz,
                api
            )
        }
        // Cancelling the deferred does not interrupt the blocking execute(); api.cancel() aborts
        // the HTTP call itself so the IO thread is released.
        deferred.invokeOnCompletion {
            // The handler also runs on normal completion; only a cancelled request is aborted and
            // cleaned.
            if (deferred.isCancelled) {
                //协程取消，也帮助请求取消
                api.cancel()
                impl.clean()
            }
        }
        // Any failure inside dealRequest is returned in the Triple rather than thrown, so only
        // cancellation makes await() throw; in that case the callbacks below, hideLoadingView and
        // onComplete are all skipped.
        val response = deferred.await()
        // A server error calls onFail first and then onServiceFail with the parsed response; an
        // HTTP or network error reaches only onFail.
        if (null != response.second) {
            //请求异常
            impl.onFail?.invoke(response.second!!)
            if (null != response.third) {
                //服务器返回异常
                impl.onServiceFail?.invoke(response.third!!)
            }
        } else {
            //请求成功
            if (null != response.first) {
                //有数据结果
                impl.onSuccess?.invoke(response.first!!)
            } else {
                //无数据结果，返回空对象
                val empty = try {
                    // clazz needs a public no-argument constructor. If it cannot be built, onFail
                    // runs instead of onSuccess, and hiding the loading view and onComplete still
                    // follow.
                    clazz.newInstance()
                } catch (e: Exception) {
                    impl.onFail?.invoke(ApiException.handleException(e))
                    null
                }
                if (null != empty) {
                    impl.onSuccess?.invoke(empty)
                }
            }
        }
        // Reached on both the success and the failure paths.
        impl.loadingView?.hideLoadingView()
        impl.onComplete?.invoke()
    }
}

/**
 * Follows the same flow as the typed requestApi but without a model class. The data keeps
 * fastjson's generic form, and a code-1 response without data reaches onSuccess as an empty
 * string.
 */
fun CoroutineScope.requestApi(dsl: RetrofitCoroutineDSL<Any>.() -> Unit) {
    launch(Dispatchers.Main) {
        val impl = RetrofitCoroutineDSL<Any>()
        dsl(impl)
        impl.onStart?.invoke()
        impl.loadingView?.showLoadingView()
        // Without an api, nothing is requested and the coroutine ends here.
        val api = impl.api ?: return@launch
        // Any::class.java makes fastjson leave data in its generic parsed form rather than a
        // specific model.
        val deferred = async(Dispatchers.IO) { dealRequest(Any::class.java, api) }
        deferred.invokeOnCompletion {
            if (deferred.isCancelled) {
                //协程取消，也帮助请求取消
                api.cancel()
                impl.clean()
            }
        }
        val response = deferred.await()
        if (null != response.second) {
            //请求异常
            impl.onFail?.invoke(response.second!!)
            if (null != response.third) {
                //服务器返回异常
                impl.onServiceFail?.invoke(response.third!!)
            }
        } else {
            //请求成功
            if (null != response.first) {
                //有数据结果
                impl.onSuccess?.invoke(response.first!!)
            } else {
                //无数据结果，返回空字符串
                impl.onSuccess?.invoke("")
            }
        }
        impl.loadingView?.hideLoadingView()
        impl.onComplete?.invoke()
    }
}

/**
 * 处理列表请求
 */
fun <T> CoroutineScope.requestApiList(
    clazz: Class<T>,
    listName: String? = null,
    dsl: RetrofitCoroutineListDSL<T>.() -> Unit
): Job {
    // Unlike requestApi, the Job is returned so the caller can cancel the list request, which then
    // cancels the call and calls clean() through invokeOnCompletion.
    return launch(Dispatchers.Main) {
        val impl = RetrofitCoroutineListDSL<T>()
        dsl(impl)
        impl.onStart?.invoke()
        impl.loadingView?.showLoadingView()
        // Without an api, the returned Job simply completes here.
        val api = impl.api ?: return@launch
        val deferred = async(Dispatchers.IO) {
            dealRequestList(
                clazz,
                api,
                listName
            )
        }
        // Same cancel handling as requestApi: the blocking call is aborted and the DSL is cleaned
        // only when the request is cancelled.
        deferred.invokeOnCompletion {
            //处理取消任务
            if (deferred.isCancelled) {
                api.cancel()
                impl.clean()
            }
        }
        // await only throws on cancellation, since dealRequestList catches every Exception.
        val res = deferred.await()
        // List errors only reach onFail; there is no onServiceFail step because dealRequestList
        // returns a Pair without the server response.
        if (null != res.second) {
            //请求异常
            impl.onFail?.invoke(res.second!!)

        } else {
            //请求成功
            if (null != res.first) {
                //请求成功,数据非空
                impl.onSuccess?.invoke(res.first!!)
            } else {
                //请求成功，数据为空，返回空列表
                impl.onSuccess?.invoke(ArrayList())
            }
        }
        impl.loadingView?.hideLoadingView()
        impl.onComplete?.invoke()
    }
}

/**
 * Works like dealRequest but for list data: it returns either the list or an ApiException, never
 * both, and catches every Exception.
 */
fun <T> dealRequestList(
    clazz: Class<T>,
    call: Call<String>,
    listName: String? = null
): Pair<ArrayList<T>?, ApiException?> {
    return try {

        val res = call.execute()
        if (res.isSuccessful) {
            //请求成功，可以判断数据了
            val data = res.body()
            // With listName, the list sits as a JSON string under that key inside data and is
            // parsed again below; without it, data is parsed directly as a list of clazz.
            val baseResponse = if (listName != null) {
                //需要取出列表的nest
                JSONObject.parseObject(
                    "$data",
                    RxUtils.buildType(BaseNestedListResponse::class.java, clazz)
                ) as com.soltetec.diskpanda.model.Response
            } else {
                JSONObject.parseObject(
                    "$data",
                    RxUtils.buildType(BaseResponse::class.java, ArrayList::class.java, clazz)
                ) as com.soltetec.diskpanda.model.Response
            }
            // Both shapes are read through the common Response type, so code and msg are checked
            // the same way before the cast back to the concrete type.
            if (baseResponse.code == 1) {
                //数据请求成功
                if (listName != null) {
                    baseResponse as BaseNestedListResponse
                    // The value under listName must be a String; a missing key or another type
                    // throws here and is turned into an ApiException by the catch below.
                    val json = baseResponse.data[listName] as String
                    // parseArray builds clazz objects from the nested JSON text, and they are
                    // copied into a new ArrayList; "[]" gives an empty list.
                    Pair(
                        JSONObject.parseArray(
                            json,
                            clazz
                        ).toCollection(ArrayList<T>()), null
                    )
                } else {
                    baseResponse as BaseResponse<ArrayList<T>>
                    // data can be null here; requestApiList then delivers an empty list.
                    Pair(baseResponse.data, null)
                }
            } else {
                //数据请求成功，返回错误
                Pair(
                    null,
                    ApiException(
                        ServerException(
                            baseResponse.code,
                            baseResponse.msg
                        ), baseResponse.code
                    )
                )
            }
        } else {
            // A non-2xx status goes straight to handleException without the body being parsed.
            Pair(null, ApiException.handleException(HttpException(res)))
        }
    } catch (e: Exception) {
        Pair(null, ApiException.handleException(e))
    }
}
