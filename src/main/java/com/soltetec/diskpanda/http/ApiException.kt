/*
 * Turns whatever a network call throws into one ApiException carrying a numeric code and a message
 * for the screens, keeping the original as the cause. handleException checks the throwable's type
 * in a fixed order and picks the code. Anything unmatched is unwrapped one level when its cause is
 * a server or HTTP error.
 */
package com.soltetec.diskpanda.http

import com.alibaba.fastjson.JSONException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

import javax.net.ssl.SSLException

import retrofit2.HttpException

/**
 * A failed request as the screens see it: code is the server's code for a server error, the HTTP
 * status for an HTTP error, or one of the negative codes below for a local failure; message is the
 * text to show.
 */
class ApiException @JvmOverloads constructor(
    throwable: Throwable,
    val code: Int,
    message: String? = throwable.message
) : Exception(message, throwable) {

    companion object {
        /**
         * Local codes are negative so they never clash with HTTP statuses, which are positive.
         */
        const val UNKNOWN = -1
        const val PARSE_ERROR = -2
        const val NETWORK_ERROR = -3
        const val TIMEOUT_ERROR = -4
        const val SSL_ERROR = -5

        /**
         * Turns any throwable from a request into an ApiException. An ApiException is returned
         * as it is.
         */
        @JvmStatic
        fun handleException(e: Throwable): ApiException {
            return when (e) {
                is ApiException -> e
                is ServerException -> ApiException(e, e.code, e.msg)
                is HttpException -> ApiException(e, e.code(), "Server error (HTTP ${e.code()})")
                is JSONException, is ParseException ->
                    ApiException(e, PARSE_ERROR, "Data parse error")
                is SocketTimeoutException -> ApiException(e, TIMEOUT_ERROR, "Connection timed out")
                is ConnectException, is UnknownHostException ->
                    ApiException(e, NETWORK_ERROR, "Network error, please check your connection")
                is SSLException -> ApiException(e, SSL_ERROR, "Secure connection failed")
                else -> {
                    // Only a cause that is a ServerException or HttpException is followed. So an
                    // HttpException 404 wrapped in another exception still comes out as code 404
                    // with message "Server error (HTTP 404)". The !== check stops a throwable that
                    // is its own cause from recursing.
                    val cause = e.cause
                    if (cause != null && cause !== e && (cause is ServerException || cause is HttpException)) {
                        handleException(cause)
                    } else {
                        ApiException(e, UNKNOWN, e.message ?: "Unknown error")
                    }
                }
            }
        }
    }
}
