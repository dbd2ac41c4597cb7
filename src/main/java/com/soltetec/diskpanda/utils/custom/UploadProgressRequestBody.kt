/*
 * Wraps an in-memory byte array as an OkHttp request body that reports upload progress. writeTo
 * builds a fresh ProgressSink around the network sink and streams the array into it. After each
 * read, the sink calls the optional listener with the running byte total and that read's size.
 * contentLength is the array size, which matches the sink's totalBytes.
 */
package com.soltetec.diskpanda.utils.custom

import java.io.ByteArrayInputStream
import java.io.IOException

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.Sink
import okio.Source
import okio.Timeout
import okio.source

/**
 * 包装请求体以显示带有进度信息的上传
 */
class UploadProgressRequestBody(
    private val data: ByteArray,
    private val contentType: String,
    private var listener: ProgressListener? = null
) :
    RequestBody() {

    companion object {
        // 4M
        const val SEGMENT_SIZE = 4096 * 1000
    }

    override fun contentLength(): Long {
        return data.size.toLong()
    }

    override fun contentType(): MediaType? {
        // Returns null if the string cannot be parsed as a media type.
        return contentType.toMediaTypeOrNull()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // Because each call creates a new sink, progress restarts from zero if OkHttp writes the
        // body again.
        val progressSink = ProgressSink(sink, data.size, listener)
        progressSink.writeAll(ByteArrayInputStream(data).source())
    }


    class ProgressSink(
        private val sink: BufferedSink,
        private val totalBytes: Int,
        private val listener: ProgressListener? = null
    ) : Sink, Progress {
        private var lastListenerTime: Long = 0
        private var loadedBytes: Long = 0

        @Throws(IOException::class)
        fun writeAll(source: Source?): Long {
            require(source != null) { "source == null" }
            // Counts only this call, while loadedBytes also includes bytes passed through write().
            var totalBytesRead = 0L
            // Reads go straight into the wrapped sink's buffer, bypassing write(), so progress is
            // counted in this loop.
            val buffer = sink.buffer
            while (true) {
                val readCount: Long = source.read(buffer, 8192L)
                if (readCount == -1L) break
                // Pushes full segments downstream so the buffer does not grow to hold the whole
                // array.
                sink.emitCompleteSegments()
                totalBytesRead += readCount
                loadedBytes += readCount
                val updatedTotalBytesRead = loadedBytes
                // The first argument is cumulative. For a 20000-byte array, the last call reports
                // 20000 no matter how the reads were split.
                listener?.onProgress(updatedTotalBytesRead, readCount)
            }
            return totalBytesRead
        }

        @Throws(IOException::class)
        override fun flush() {
            sink.flush()
        }

        override fun timeout(): Timeout {
            return sink.timeout()
        }

        override fun loadedBytes(): Long {
            return loadedBytes
        }

        override fun totalBytes(): Long {
            return totalBytes.toLong()
        }

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            // Counts the bytes but does not notify the listener.
            sink.write(source, byteCount)
            loadedBytes += byteCount
        }

        @Throws(IOException::class)
        override fun close() {
            sink.close()
        }

    }

    interface Progress {
        fun loadedBytes(): Long
        fun totalBytes(): Long
    }

    interface ProgressListener {
        fun onProgress(size: Long, uploadSizePerS: Long)
    }
}
