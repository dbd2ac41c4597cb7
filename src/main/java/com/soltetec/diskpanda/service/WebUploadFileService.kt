/*
 * A cached thread pool runs everything. One task opens the ServerSocket and loops on accept, and
 * each accepted socket gets its own task in handle. handle reads the request head and serves the
 * page for anything but POST. For a POST it hands the body to MultipartReader and receiveFiles,
 * which write each file part under saveDir and call the listeners. Clients reach the listener list
 * through WifiUploadBinder. onDestroy closes the server socket, which ends the accept loop, and
 * shuts the pool down.
 */
package com.soltetec.diskpanda.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import android.util.Log

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Wi-Fi transfer: while the Wi-Fi upload screen is open, this service runs a small web server on
 * port [PORT]. A browser on the same network opens http://<phone ip>:8888/, picks files and sends
 * them (multipart/form-data POST); each file is saved on the device and reported to the listeners
 * (start, progress, complete or failed), which hand it on to the cloud upload.
 * The server stops when the service is destroyed, which happens once the last listener leaves.
 */
class WebUploadFileService : Service() {

    /**
     * Callbacks arrive on server pool threads, not the main thread, and several connections can
     * call them at the same time.
     */
    interface WifiUploadListener {
        fun onStart(fileName: String, path: String)

        /** currSize bytes of path received, of about size; perSSize bytes in the last second. */
        fun onProgress(currSize: Long, size: Long, perSSize: Long, path: String)

        fun onComplete(path: String, size: Long)

        fun onFailed(fileName: String, path: String)
    }

    /**
     * Returned from onBind, so a bound client can call registerListener on the running service.
     */
    inner class WifiUploadBinder : Binder() {
        val service: WebUploadFileService
            get() = this@WebUploadFileService
    }

    companion object {
        const val PORT = 8888
        private const val TAG = "WebUploadFileService"

        @JvmStatic
        fun start(context: Context) {
            context.startService(Intent(context, WebUploadFileService::class.java))
        }

        @JvmStatic
        fun bind(context: Context, connection: ServiceConnection) {
            context.bindService(
                Intent(context, WebUploadFileService::class.java),
                connection,
                Context.BIND_AUTO_CREATE
            )
        }

        @JvmStatic
        fun unBind(context: Context, connection: ServiceConnection) {
            try {
                context.unbindService(connection)
            } catch (e: IllegalArgumentException) {
                // not bound
            }
        }

        /**
         * Served for every request. After a POST, a line with the received count is inserted
         * before the heading.
         */
        private const val PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<title>Wi-Fi transfer</title></head><body>" +
                "<h3>Send files to your phone</h3>" +
                "<form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">" +
                "<input type=\"file\" name=\"file\" multiple> <input type=\"submit\" value=\"Upload\">" +
                "</form></body></html>"
    }

    private val binder = WifiUploadBinder()
    private val listeners = CopyOnWriteArrayList<WifiUploadListener>()
    /**
     * Assigned on a pool thread once the port is open, and closed from onDestroy. It stays null
     * until then, or if opening failed.
     */
    private var serverSocket: ServerSocket? = null
    private var executor: ExecutorService? = null

    fun registerListener(listener: WifiUploadListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unRegisterListener(listener: WifiUploadListener) {
        listeners.remove(listener)
        // Nobody is left to pass received files on, so the server goes.
        if (listeners.isEmpty()) {
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The server starts on create, so it runs whether the service was started or only bound.
        startServer()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        try {
            serverSocket?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        serverSocket = null
        // shutdownNow stops the pool from taking new tasks and interrupts the ones running.
        executor?.shutdownNow()
        executor = null
        super.onDestroy()
    }

    private fun saveDir(): File {
        // Falls back to internal storage when getExternalFilesDir returns null because external
        // storage is unavailable.
        val dir = File(getExternalFilesDir(null) ?: filesDir, "wifi_upload")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    private fun startServer() {
        val pool = Executors.newCachedThreadPool()
        executor = pool
        pool.execute {
            try {
                // If the port is taken, the constructor throws, the error is logged, and the
                // service runs without a server.
                val server = ServerSocket(PORT)
                serverSocket = server
                while (!server.isClosed) {
                    val socket = try {
                        // Closing the socket in onDestroy makes accept throw, which ends the loop.
                        server.accept()
                    } catch (e: IOException) {
                        break
                    }
                    pool.execute { handle(socket) }
                }
            } catch (e: IOException) {
                Log.e(TAG, "Wi-Fi transfer server could not start on port $PORT", e)
            }
        }
    }

    private fun handle(socket: Socket) {
        try {
            // use closes the socket on every path, which matches the Connection: close header that
            // each response sends.
            socket.use {
                val input = BufferedInputStream(socket.getInputStream())
                val head = readHead(input) ?: return
                val lines = head.split("\r\n")
                // Only the method of the request line is read. The path is ignored, so a POST to
                // any path counts as an upload.
                val method = lines.first().substringBefore(' ')
                val headers = HashMap<String, String>()
                for (line in lines.drop(1)) {
                    val colon = line.indexOf(':')
                    if (colon > 0) {
                        // Header names are lowercased because HTTP header names are
                        // case-insensitive. A repeated header keeps its last value.
                        headers[line.substring(0, colon).trim().lowercase()] = line.substring(colon + 1).trim()
                    }
                }
                val out = socket.getOutputStream()
                if (method != "POST") {
                    respond(out, "200 OK", PAGE)
                    return
                }
                // Example: multipart/form-data; boundary="abc" becomes abc after cutting at the
                // next ';' and stripping the quotes.
                val boundary = (headers["content-type"] ?: "")
                    .substringAfter("boundary=", "").substringBefore(';').trim().trim('"')
                if (boundary.isEmpty()) {
                    respond(out, "400 Bad Request", PAGE)
                    return
                }
                // A client that sends Expect: 100-continue waits for this interim reply before
                // sending the body.
                if (headers["expect"].equals("100-continue", ignoreCase = true)) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".toByteArray(Charsets.US_ASCII))
                    out.flush()
                }
                // Without a Content-Length header, the total reported to onProgress is 0.
                val total = headers["content-length"]?.toLongOrNull() ?: 0L
                val count = receiveFiles(MultipartReader(input, boundary), total)
                respond(out, "200 OK", PAGE.replace("<h3>", "<p>$count file(s) received.</p><h3>"))
            }
        } catch (e: IOException) {
            Log.e(TAG, "Wi-Fi transfer failed", e)
        }
    }

    /** Reads the request line and headers, up to the empty line. */
    private fun readHead(input: InputStream): String? {
        val bytes = java.io.ByteArrayOutputStream()
        var matched = 0
        val end = byteArrayOf('\r'.code.toByte(), '\n'.code.toByte(), '\r'.code.toByte(), '\n'.code.toByte())
        while (matched < 4) {
            val b = input.read()
            if (b == -1) return null
            bytes.write(b)
            // Counts how much of CR LF CR LF has been seen in a row. A mismatched byte that is
            // itself a CR restarts the count at 1, so CR LF CR CR LF CR LF still ends at its last
            // LF.
            matched = if (b.toByte() == end[matched]) matched + 1 else if (b.toByte() == end[0]) 1 else 0
            // A head over 64 KB without the blank line is dropped, and the connection closes
            // without a reply.
            if (bytes.size() > 64 * 1024) return null
        }
        return String(bytes.toByteArray(), Charsets.UTF_8)
    }

    private fun respond(out: OutputStream, status: String, html: String) {
        val body = html.toByteArray(Charsets.UTF_8)
        // Content-Length counts the body's UTF-8 bytes, not its characters.
        val head = "HTTP/1.1 $status\r\nContent-Type: text/html; charset=utf-8\r\n" +
                "Content-Length: ${body.size}\r\nConnection: close\r\n\r\n"
        out.write(head.toByteArray(Charsets.US_ASCII))
        out.write(body)
        out.flush()
    }

    /** Saves every file part of the body; returns how many were saved. */
    private fun receiveFiles(reader: MultipartReader, total: Long): Int {
        var saved = 0
        // the body opens with "--boundary"
        if (reader.readLine() == null) return 0
        while (true) {
            var fileName: String? = null
            while (true) {
                // Reads the part's header lines up to the blank line. If the stream ends here, the
                // count of files saved so far is returned.
                val line = reader.readLine() ?: return saved
                if (line.isEmpty()) break
                if (line.lowercase().startsWith("content-disposition")) {
                    // Only a quoted filename is recognised. A field without one leaves fileName
                    // null, and its part is skipped.
                    fileName = Regex("filename=\"([^\"]*)\"").find(line)?.groupValues?.get(1)
                }
            }
            // Dropping any '/' or '\' directory part keeps the file inside saveDir.
            val name = fileName?.substringAfterLast('/')?.substringAfterLast('\\')
            var more = false
            if (name.isNullOrEmpty()) {
                more = reader.readPartTo(null) {}
            } else {
                val file = uniqueFile(name)
                val path = file.path
                listeners.forEach { it.onStart(name, path) }
                var received = 0L
                var lastReport = System.currentTimeMillis()
                var sinceReport = 0L
                try {
                    more = FileOutputStream(file).use { out ->
                        reader.readPartTo(out) { n ->
                            received += n
                            sinceReport += n
                            val now = System.currentTimeMillis()
                            // Progress fires at most about once a second. For example, 3,000,000
                            // bytes in 1,500 ms gives 3,000,000 * 1000 / 1500 = 2,000,000 bytes
                            // per second.
                            if (now - lastReport >= 1000) {
                                val perSecond = sinceReport * 1000 / (now - lastReport)
                                listeners.forEach { it.onProgress(received, total, perSecond, path) }
                                lastReport = now
                                sinceReport = 0
                            }
                        }
                    }
                } catch (e: IOException) {
                    // The partly written file stays on disk. The exception goes on to handle,
                    // which logs it and sends no reply.
                    listeners.forEach { it.onFailed(name, path) }
                    throw e
                }
                // readPartTo returns false both for the closing boundary and for an ended stream,
                // and endReached tells the two apart.
                if (reader.endReached && !more) {
                    // the part was cut off before its boundary
                    listeners.forEach { it.onFailed(name, path) }
                    return saved
                }
                // received counts only the part's content, not the delimiter.
                saved++
                listeners.forEach { it.onComplete(path, received) }
            }
            if (!more) return saved
        }
    }

    private fun uniqueFile(name: String): File {
        val dir = saveDir()
        var file = File(dir, name)
        var i = 1
        // Example: if a.txt exists, the first free name of a(1).txt, a(2).txt and so on is used. A
        // name without a dot gets no extension, as in README(1).
        val base = name.substringBeforeLast('.', name)
        val ext = if (name.contains('.')) "." + name.substringAfterLast('.') else ""
        while (file.exists()) {
            file = File(dir, "$base($i)$ext")
            i++
        }
        return file
    }

    /**
     * Reads a multipart/form-data body: header lines, and part contents up to the next boundary.
     */
    private class MultipartReader(private val input: InputStream, boundary: String) {
        /**
         * The CRLF before a boundary belongs to the delimiter, so it is never written into a file.
         */
        private val delimiter = "\r\n--$boundary".toByteArray(Charsets.US_ASCII)
        /**
         * Bytes from start to end have been read but not consumed. The 64 KB size also caps the
         * length of a header line.
         */
        private val buf = ByteArray(64 * 1024)
        private var start = 0
        private var end = 0

        /** The stream ended before the closing boundary. */
        var endReached = false
            private set

        /**
         * Moves the unread bytes to the front, then reads more. A full buffer returns true without
         * reading, and callers handle that by consuming bytes first.
         */
        private fun fill(): Boolean {
            if (start > 0) {
                System.arraycopy(buf, start, buf, 0, end - start)
                end -= start
                start = 0
            }
            if (end == buf.size) return true
            val n = input.read(buf, end, buf.size - end)
            if (n <= 0) {
                endReached = true
                return false
            }
            end += n
            return true
        }

        fun readLine(): String? {
            while (true) {
                for (i in start until end - 1) {
                    if (buf[i] == '\r'.code.toByte() && buf[i + 1] == '\n'.code.toByte()) {
                        val line = String(buf, start, i - start, Charsets.UTF_8)
                        start = i + 2
                        return line
                    }
                }
                // A line that fills the whole buffer without a CRLF, or a stream that ends first,
                // gives null.
                if (end - start >= buf.size || !fill()) return null
            }
        }

        private fun indexOfDelimiter(): Int {
            var i = start
            // Only positions where a whole delimiter fits are checked. A match cut off at end is
            // found after the next fill.
            while (i <= end - delimiter.size) {
                var j = 0
                while (j < delimiter.size && buf[i + j] == delimiter[j]) j++
                if (j == delimiter.size) return i
                i++
            }
            return -1
        }

        /**
         * Copies the part's content to out (or skips it when out is null) up to the boundary and
         * consumes the boundary. Returns true when another part follows.
         */
        fun readPartTo(out: OutputStream?, onBytes: (Int) -> Unit): Boolean {
            while (true) {
                val index = indexOfDelimiter()
                if (index >= 0) {
                    val n = index - start
                    if (n > 0) {
                        out?.write(buf, start, n)
                        onBytes(n)
                    }
                    start = index + delimiter.size
                    // "--" closes the body, CRLF starts the next part
                    while (end - start < 2) {
                        if (!fill()) return false
                    }
                    val closing = buf[start] == '-'.code.toByte() && buf[start + 1] == '-'.code.toByte()
                    start += 2
                    return !closing
                }
                // Bytes before safe cannot begin a delimiter, so they are written now. For
                // example, with a 40-byte delimiter and end 1000, bytes up to 960 go out and the
                // last 39 stay for the next search.
                val safe = end - delimiter.size + 1
                if (safe > start) {
                    val n = safe - start
                    out?.write(buf, start, n)
                    onBytes(n)
                    start = safe
                }
                // A stream that ends before any delimiter returns false with endReached set.
                if (!fill()) return false
            }
        }
    }
}
