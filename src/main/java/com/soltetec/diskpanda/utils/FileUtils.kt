/*
 * Formats sizes, takes names and extensions apart, and reads, writes and deletes files on local
 * storage. Most methods accept null and answer with an empty or false result instead of throwing.
 * Each write method first makes sure its target exists through createOrExistsFile, which creates
 * missing parent folders with createOrExistsDir. getCharset samples the head of a text file and
 * checks it with isUtf8 to choose the charset for reading it.
 */
package com.soltetec.diskpanda.utils

import android.graphics.BitmapFactory
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import java.util.Locale

/**
 * File and size helpers. The write helpers create missing parent folders and return false
 * instead of throwing.
 */
object FileUtils {

    /**
     * A size in binary units with precision decimals: 1536 gives "1.50KB", 1048576 gives
     * "1.00MB". A negative size counts as 0.
     */
    fun byte2FitMemorySize(byteSize: Long, precision: Int = 2): String {
        val size = if (byteSize < 0) 0L else byteSize
        // A negative precision counts as 0: precision 1 builds "%.1f", so 1536 shows as "1.5KB".
        val format = "%.${precision.coerceAtLeast(0)}f"
        return when {
            // Each unit is used until the size reaches 1024 of it: 1023 bytes stay "1023.00B" and
            // 1024 becomes "1.00KB". The decimal separator follows the default Locale.
            size < 1024L -> String.format(Locale.getDefault(), format + "B", size.toDouble())
            size < 1048576L -> String.format(Locale.getDefault(), format + "KB", size.toDouble() / 1024)
            size < 1073741824L -> String.format(Locale.getDefault(), format + "MB", size.toDouble() / 1048576)
            size < 1099511627776L -> String.format(Locale.getDefault(), format + "GB", size.toDouble() / 1073741824)
            else -> String.format(Locale.getDefault(), format + "TB", size.toDouble() / 1099511627776L)
        }
    }

    /** The extension after the last dot of the name, without the dot; "" when there is none. */
    fun getFileExtension(filePath: String?): String {
        if (filePath.isNullOrBlank()) return ""
        // The query is cut before the name is taken, so "dir/a.tar.gz?t=1" gives "gz".
        val name = getFileName(filePath.substringBefore('?'))
        val dot = name.lastIndexOf('.')
        // Case is kept, and a name that starts with a dot, such as ".nomedia", gives the text
        // after it ("nomedia").
        return if (dot == -1) "" else name.substring(dot + 1)
    }

    fun getFileExtension(file: File?): String {
        return getFileExtension(file?.path)
    }

    /** The last part of a path (after the last '/' or '\'). */
    fun getFileName(filePath: String?): String {
        if (filePath.isNullOrEmpty()) return ""
        // Both separators count, so "C:\docs\a.txt" and "docs/a.txt" both give "a.txt"; a path
        // that ends in a separator gives "".
        val separator = maxOf(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'))
        return if (separator == -1) filePath else filePath.substring(separator + 1)
    }

    fun getFileName(file: File?): String {
        return getFileName(file?.path)
    }

    fun getFileNameNoExtension(filePath: String?): String {
        val name = getFileName(filePath)
        val dot = name.lastIndexOf('.')
        // dot <= 0 keeps names that start with a dot whole: ".nomedia" stays ".nomedia", and
        // "a.b.txt" gives "a.b".
        return if (dot <= 0) name else name.substring(0, dot)
    }

    fun getFileNameNoExtension(file: File?): String {
        return getFileNameNoExtension(file?.path)
    }

    /** The file name part of a URL, decoded, without its query. */
    fun getRemoteFileName(url: String?): String {
        if (url.isNullOrBlank()) return ""
        // The query and fragment are cut first, so they don't become part of the name.
        val path = url.substringBefore('?').substringBefore('#')
        val name = getFileName(path)
        return try {
            // URLDecoder turns "%20" and '+' into spaces; a malformed escape throws, and the raw
            // name is returned instead.
            URLDecoder.decode(name, "UTF-8")
        } catch (e: Exception) {
            name
        }
    }

    fun getFileLastModified(file: File?): Long {
        // File.lastModified gives 0 for a missing file, the same as null gives here.
        return file?.lastModified() ?: 0L
    }

    /** Width and height of an image file, or -1, -1 when it can't be read. */
    fun getImgSize(file: File?): IntArray {
        if (file == null || !file.exists()) return intArrayOf(-1, -1)
        val options = BitmapFactory.Options()
        // Only the image header is read; no pixels are decoded or kept in memory.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.path, options)
        // When the file exists but isn't an image, BitmapFactory leaves both values at -1.
        return intArrayOf(options.outWidth, options.outHeight)
    }

    fun getImgSize(filePath: String?): IntArray {
        return getImgSize(filePath?.let { File(it) })
    }

    /** The files directly in the folder (not recursive); empty when it is not a folder. */
    fun listFilesInDir(dir: File?): List<File> {
        if (dir == null || !dir.isDirectory) return emptyList()
        // listFiles gives null on an I/O error, which becomes an empty list.
        return dir.listFiles()?.toList() ?: emptyList()
    }

    fun listFilesInDir(dirPath: String?): List<File> {
        return listFilesInDir(dirPath?.let { File(it) })
    }

    /** True when the folder exists afterwards. */
    fun createOrExistsDir(file: File?): Boolean {
        if (file == null) return false
        // A file with the same name makes this false, since it isn't a folder.
        return if (file.exists()) file.isDirectory else file.mkdirs()
    }

    private fun createOrExistsFile(file: File): Boolean {
        // A folder with the same name makes this false; an existing file is kept as it is.
        if (file.exists()) return file.isFile
        val parent = file.parentFile
        if (parent != null && !createOrExistsDir(parent)) return false
        return try {
            file.createNewFile()
        } catch (e: IOException) {
            false
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    fun delete(file: File?): Boolean {
        if (file == null) return false
        // A missing file counts as deleted.
        if (!file.exists()) return true
        // Tries every entry even after a failure, and returns false when any entry is left.
        return file.deleteRecursively()
    }

    /** Deletes everything in the folder and keeps the folder. */
    fun deleteAllInDir(dir: File?): Boolean {
        if (dir == null) return false
        if (!dir.exists()) return true
        if (!dir.isDirectory) return false
        var ok = true
        // A failed entry doesn't stop the rest; ok turns false and stays false.
        dir.listFiles()?.forEach { if (!it.deleteRecursively()) ok = false }
        return ok
    }

    /** Writes the stream to the file (replacing it) and closes the stream. */
    fun writeFileFromIS(file: File?, inputStream: InputStream?): Boolean {
        if (file == null || inputStream == null) return false
        // use closes the stream on every path, also when the early return leaves because the file
        // can't be created.
        return inputStream.use { input ->
            if (!createOrExistsFile(file)) return false
            try {
                // The file is truncated first (append is false) and then the whole stream is
                // copied into it.
                FileOutputStream(file, false).use { output -> input.copyTo(output) }
                true
            } catch (e: IOException) {
                false
            }
        }
    }

    fun writeFileFromBytesByStream(file: File?, bytes: ByteArray?): Boolean {
        if (file == null || bytes == null) return false
        if (!createOrExistsFile(file)) return false
        return try {
            FileOutputStream(file, false).use { it.write(bytes) }
            true
        } catch (e: IOException) {
            false
        }
    }

    fun writeFileFromString(file: File?, content: String?, append: Boolean): Boolean {
        if (file == null || content == null) return false
        if (!createOrExistsFile(file)) return false
        return try {
            // append chooses between adding to the end and replacing the file; the text is always
            // written as UTF-8.
            FileOutputStream(file, append).use { it.write(content.toByteArray(Charsets.UTF_8)) }
            true
        } catch (e: IOException) {
            false
        }
    }

    /** All bytes of the file; empty when it can't be read. */
    fun getContent(filePath: String?): ByteArray {
        if (filePath.isNullOrBlank()) return ByteArray(0)
        val file = File(filePath)
        if (!file.isFile) return ByteArray(0)
        return try {
            // Reads the whole file into memory at once.
            file.readBytes()
        } catch (e: IOException) {
            ByteArray(0)
        }
    }

    /**
     * The charset name of a text file: from its byte order mark, else "UTF-8" when the start of the
     * file is valid UTF-8, else "GBK".
     */
    fun getCharset(filePath: String?): String {
        if (filePath.isNullOrBlank()) return "UTF-8"
        val head = ByteArray(8192)
        val read = try {
            BufferedInputStream(FileInputStream(filePath)).use { it.read(head) }
        } catch (e: IOException) {
            return "UTF-8"
        }
        // An empty file counts as UTF-8.
        if (read <= 0) return "UTF-8"
        // The UTF-8 byte order mark is checked first, then the two UTF-16 marks.
        if (read >= 3 && head[0] == 0xEF.toByte() && head[1] == 0xBB.toByte() && head[2] == 0xBF.toByte()) {
            return "UTF-8"
        }
        if (read >= 2 && head[0] == 0xFF.toByte() && head[1] == 0xFE.toByte()) return "UTF-16LE"
        if (read >= 2 && head[0] == 0xFE.toByte() && head[1] == 0xFF.toByte()) return "UTF-16BE"
        // A multi-byte character may be cut at the end of the sample, so up to 3 bytes are dropped.
        var length = read
        // A UTF-8 character is up to 4 bytes long, so the lengths read, read-1, read-2 and read-3
        // are tried. If a 3-byte character starts at byte 8190 of 8192 bytes read, the lengths
        // 8192 and 8191 fail because the character is cut, and 8190 passes.
        while (length > 0 && length > read - 4) {
            if (isUtf8(head, length)) return "UTF-8"
            length--
        }
        // Bytes that are not valid UTF-8 at any of those lengths are taken as GBK.
        return "GBK"
    }

    private fun isUtf8(bytes: ByteArray, length: Int): Boolean {
        // REPORT makes bad or unmappable bytes throw instead of being replaced, so decoding
        // succeeds only for valid UTF-8.
        val decoder = Charsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
        return try {
            decoder.decode(ByteBuffer.wrap(bytes, 0, length))
            true
        } catch (e: CharacterCodingException) {
            false
        }
    }
}
