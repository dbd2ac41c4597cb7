/*
 * A single-method callback, so Kotlin code can implement it with an object expression and Java
 * code with a lambda.
 */
package com.zalrora.util.glide

/**
 * Download progress of one url, as a whole percentage from 0 to 100. ProgressResponseBody calls
 * it on the thread that reads the body, so UI updates must be posted.
 */
interface ProgressListener {
    fun onProgress(progress: Int)
}
