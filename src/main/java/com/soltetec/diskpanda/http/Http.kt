package com.soltetec.diskpanda.http

import com.soltetec.diskpanda.MyApplication

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The one HTTP client and Retrofit service of the app, made on first use. Calls pass their full
 * address (API.BASE_URL and the like), so a host change after that still takes effect. Responses
 * of module calls whose fields ask for "need_cache" are kept by CacheInterceptor, for the lists
 * that show the last answer before the network replies.
 */
object Http {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(CacheInterceptor(MyApplication.getContext()))
            .build()
    }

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
}
