/*
 * Passes a response body through unchanged while counting the bytes read and turning the count
 * into a whole percent of contentLength. The listener is taken from ProgressInterceptor's map when
 * the body is built. The first call to source wraps the real source, and each read updates the
 * count and notifies the listener when the percent changes.
 */
package com.zalrora.util.glide

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.buffer
import okio.Source

class ProgressResponseBody(url: String, private val responseBody: ResponseBody) : ResponseBody() {

    /**
     * 监听器，用来监听加载进度
     */
    private var listener: ProgressListener? = null


    /**
     * 带进度统计的缓冲数据源
     */
    private var bufferedSource: BufferedSource? = null

    init {
        listener = ProgressInterceptor.LISTENER_MAP[url]
    }

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun source(): BufferedSource {
        // Built on first use and then reused, so every caller reads from the same counting stream.
        if (bufferedSource == null) {
            bufferedSource = ProgressSource(responseBody.source()).buffer()
        }
        return bufferedSource!!
    }

    private inner class ProgressSource(source: Source) : ForwardingSource(source) {
        /**
         * 已经读取的字节数
         */
        internal var totalBytesRead = 0L

        /**
         * 当前进度
         */
        internal var currentProgress = 0

        override fun read(sink: Buffer, byteCount: Long): Long {
            val bytesRead = super.read(sink, byteCount)
            val fullLength = responseBody.contentLength()
            // At end of stream (-1) the total is set to the full length, so the last report is
            // 100.
            if (bytesRead == -1L) {
                // 读取完毕
                totalBytesRead = fullLength
            } else {
                totalBytesRead += bytesRead
            }
            // For example, 2500 of 10000 bytes gives 25; the listener is called only when this
            // differs from the last value.
            val progress = ((totalBytesRead * 100.0f) / fullLength).toInt()
            if (progress != currentProgress) {
                listener?.onProgress(progress)
            }
            // The listener is dropped once the full length is reached, so no further reports go
            // out.
            if (listener != null && totalBytesRead == fullLength) {
                listener = null
            }
            currentProgress = progress
            return bytesRead
        }
    }
}
