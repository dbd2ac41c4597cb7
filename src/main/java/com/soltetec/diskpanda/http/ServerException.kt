package com.soltetec.diskpanda.http

/**
 * The server answered, but with a code other than 1 (success); msg is the server's message.
 */
class ServerException(val code: Int, val msg: String?) : RuntimeException(msg)
