/*
 * Builds one OkHttpClient and, from it, one Retrofit ApiService, each on first access, and hands
 * both out through static getters so Java code can call them. Every request goes through
 * CacheInterceptor first and then LoginExpiredInterceptor, which watches answers for the
 * expired-login code. Answers come back as plain strings through the scalars converter and are
 * wrapped for RxJava 2.
 */
package com.soltetec.diskpanda.http

import com.alibaba.fastjson.JSON
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.livedata.LoginFailureLiveData

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The one HTTP client and Retrofit service of the app, made on first use. Calls pass their full
 * address (API.BASE_URL and the like), so a host change after that still takes effect. Responses
 * of module calls whose fields ask for "need_cache" are kept by CacheInterceptor, for the lists
 * that show the last answer before the network replies. An answer that the request's login has
 * expired (code LOGIN_EXPIRED) posts LoginFailureLiveData, on which MainActivity signs out.
 */
object Http {

    /**
     * Application interceptors run in the order they are added, so CacheInterceptor wraps
     * LoginExpiredInterceptor. An answer that CacheInterceptor returns without proceeding never
     * reaches the login check.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(CacheInterceptor(MyApplication.getContext()))
            .addInterceptor(LoginExpiredInterceptor())
            .build()
    }

    /**
     * trimEnd plus one slash leaves the base ending in exactly one "/", which Retrofit requires. A
     * base ending in "//" is cut back to a single "/".
     */
    private val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(API.BASE_URL.trimEnd('/') + "/")
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    @JvmStatic
    fun getService(): ApiService = apiService

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = client

    /** The code of an answer whose request carries a login token the server no longer accepts. */
    const val LOGIN_EXPIRED = 401

    /** Reads the code of each text answer from the network (not from CacheInterceptor's cache). */
    private class LoginExpiredInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            val type = response.body?.contentType()
            // Only JSON or text bodies are parsed, so image and file downloads pass through
            // untouched.
            if (type != null && (type.subtype == "json" || type.type == "text")) {
                val code = try {
                    // peekBody copies the bytes without consuming the response, so the caller
                    // still reads the full body. getIntValue gives 0 when "code" is absent, and an
                    // empty body yields null through the safe call.
                    JSON.parseObject(response.peekBody(Long.MAX_VALUE).string())?.getIntValue("code")
                } catch (e: Exception) {
                    // A body that is not a JSON object, for example an array or an HTML page, ends
                    // here and is ignored.
                    null
                }
                if (code == LOGIN_EXPIRED) {
                    // postValue is used because interceptors run on OkHttp's worker threads, and
                    // it hands the value to the main thread.
                    LoginFailureLiveData.get().postValue(true)
                }
            }
            // The response is always returned unchanged, whatever the code is.
            return response
        }
    }
}
