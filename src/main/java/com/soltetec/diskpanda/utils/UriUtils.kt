package com.soltetec.diskpanda.utils

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.soltetec.diskpanda.utils.tool.Utils
import java.io.File
import java.io.FileOutputStream

/**
 * Files behind Uris. A Uri that can't be read gives a File that does not exist (length 0).
 */
object UriUtils {

    /** The file itself for file:// and content Uris with a readable path, else a cached copy. */
    fun uri2File(uri: Uri?): File {
        if (uri == null) return File("")
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return File(uri.path ?: "")
        }
        val path = dataPath(uri)
        if (path != null) {
            val file = File(path)
            // A path listed in DATA that can't be read falls through to a copy.
            if (file.canRead()) return file
        }
        return uri2FileCopy(uri)
    }

    fun uri2FileNormal(uri: Uri?): File = uri2File(uri)

    /** Always a copy in the cache folder. */
    fun uri2FileCopy(uri: Uri?): File = copyUri2Cache(uri, File(Constant.DIR_CACHE))

    /** Copies the content into dir under its display name (replacing a file of that name). */
    fun copyUri2Cache(uri: Uri?, dir: File): File {
        if (!dir.exists()) dir.mkdirs()
        if (uri == null) return File(dir, "")
        // Two Uris with the same display name map to the same target, so a later copy overwrites
        // an earlier one.
        val target = File(dir, displayName(uri))
        try {
            // A null stream returns target unwritten, so it is whatever file was there before, or
            // none.
            val input = Utils.getApp().contentResolver.openInputStream(uri) ?: return target
            input.use { source ->
                FileOutputStream(target, false).use { source.copyTo(it) }
            }
        } catch (e: Exception) {
            LogUtils.logD("UriUtils", "copy of $uri failed: ${e.message}")
            // Deleting the partial output leaves no truncated file behind, so a failed copy yields
            // a file that does not exist.
            target.delete()
        }
        return target
    }

    /** The name the provider gives the content, else the Uri's last path segment. */
    fun displayName(uri: Uri): String {
        var name: String? = null
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            try {
                Utils.getApp().contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                    ?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            if (index != -1) name = cursor.getString(index)
                        }
                    }
            } catch (e: Exception) {
                name = null
            }
        }
        // The segment is decoded, so a document Uri ending in primary%3ADownload%2Fa.pdf gives
        // "primary:Download/a.pdf", and substringAfterLast keeps "a.pdf".
        val fallback = uri.lastPathSegment?.substringAfterLast('/')
        val chosen = name ?: fallback
        // The millisecond fallback name has no extension.
        return if (chosen.isNullOrBlank()) "${System.currentTimeMillis()}" else FileUtils.getFileName(chosen)
    }

    @Suppress("DEPRECATION")
    private fun dataPath(uri: Uri): String? {
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) return null
        return try {
            Utils.getApp().contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                        if (index != -1) cursor.getString(index) else null
                    } else null
                }
        } catch (e: Exception) {
            null
        }
    }
}
