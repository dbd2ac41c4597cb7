/*
 * Wraps every HTTP response body in a ProgressResponseBody, so that reading it reports percent
 * progress to a listener stored under that request's URL string. A listener must be added before
 * the response arrives, because the wrapper looks it up only once, when it is built.
 */
package com.zalrora.util.glide

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 拦截器
 */
class ProgressInterceptor : Interceptor {

    companion object {
        /**
         * 监听器集合，url 为 key
         */
        val LISTENER_MAP: MutableMap<String, ProgressListener> = HashMap()

        /**
         * 添加监听器
         */
        fun addListener(url: String, listener: ProgressListener) {
            LISTENER_MAP[url] = listener
        }

        fun clearListener() {
            LISTENER_MAP.clear()
        }

        fun removeListener(url:String?){
            LISTENER_MAP.remove(url ?:"")
        }
    }


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // This key must match the string passed to addListener exactly.
        val url = request.url.toString()
        val body = response.body
        val progressBody = response.newBuilder().body(ProgressResponseBody(url, body!!)).build()
        return progressBody
    }
}
