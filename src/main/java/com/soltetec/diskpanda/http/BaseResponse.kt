package com.soltetec.diskpanda.http

/**
 * The API's response envelope is one class, kept in the model package; this name lets http-side
 * code refer to it too.
 */
typealias BaseResponse<T> = com.soltetec.diskpanda.model.BaseResponse<T>
