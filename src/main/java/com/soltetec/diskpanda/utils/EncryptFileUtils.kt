/*
 * calcFileHash streams a file through MessageDigest, while calcDataHash digests bytes already in
 * memory. Both pass the 16-byte result through toHex, which gives 32 hex digits.
 */
package com.soltetec.diskpanda.utils

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * MD5 digests (lower-case hex) of uploads: the whole file, and each chunk sent.
 */
object EncryptFileUtils {

    /** "" when the file can't be read. */
    fun calcFileHash(file: File?): String {
        // A folder, a missing file or null gives "" at once.
        if (file == null || !file.isFile) return ""
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(64 * 1024)
                // Reading 64 KB at a time keeps large files out of memory; only the bytes read
                // each time are fed to the digest.
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    digest.update(buffer, 0, read)
                }
            }
            toHex(digest.digest())
        } catch (e: Exception) {
            ""
        }
    }

    fun calcDataHash(data: ByteArray?): String {
        if (data == null) return ""
        return toHex(MessageDigest.getInstance("MD5").digest(data))
    }

    private fun toHex(bytes: ByteArray): String {
        val builder = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // The mask turns a negative byte into 0..255 first, so the byte -1 gives "ff" rather
            // than a sign-extended value, and each byte becomes exactly two digits.
            builder.append(String.format("%02x", b.toInt() and 0xff))
        }
        return builder.toString()
    }
}
