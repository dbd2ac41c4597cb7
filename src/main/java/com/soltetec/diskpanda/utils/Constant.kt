/*
 * Gives the paths of the app's own folders, building each path anew on every read and creating the
 * folder when it is missing. Long-lived files go under the app's files folder and scratch files
 * under its cache folder, each preferring external storage.
 */
package com.soltetec.diskpanda.utils

import com.soltetec.diskpanda.utils.tool.Utils
import java.io.File

/**
 * Folders of the app's files (each is created when first asked for) and a setting key.
 */
object Constant {

    /** Setting key of the last known place of the user's video in the VIP transcode queue. */
    const val TRANSCODE_VIP_RANK = "transcode_vip_rank"

    /**
     * getExternalFilesDir gives null when external storage can't be used, so internal storage is
     * the fallback; the cache root below works the same way.
     */
    private val filesRoot: File
        get() = Utils.getApp().getExternalFilesDir(null) ?: Utils.getApp().filesDir

    private val cacheRoot: File
        get() = Utils.getApp().externalCacheDir ?: Utils.getApp().cacheDir

    /**
     * Returns the path whether or not mkdirs succeeded.
     */
    private fun dir(parent: File, name: String): String {
        val dir = File(parent, name)
        if (!dir.exists()) dir.mkdirs()
        return dir.path
    }

    /** Downloaded (offline) files, one subfolder per user. */
    val OFFLINE: String
        get() = dir(filesRoot, "Offline")

    /** Scratch files: thumbnails, crops, photos, converted subtitles. */
    val DIR_CACHE: String
        get() = dir(cacheRoot, "temp")

    /** Files downloaded only to be previewed (text, pdf, apk, other types). */
    val DOWNLOAD_CACHE: String
        get() = dir(cacheRoot, "download")

    /**
     * Torrent files, kept under the cache root like the other scratch folders.
     */
    val DIR_TORRENT_CACHE: String
        get() = dir(cacheRoot, "torrent")

    /** Fonts the user added for subtitles. */
    val DIR_SUBTITLE_FONT: String
        get() = dir(filesRoot, "subtitle_font")

    /** Subtitles downloaded from the web, one subfolder per video fid. */
    val DIR_WEB_DOWNLOAD_SUBTITLE: String
        get() = dir(filesRoot, "web_subtitle")

    /** Subtitles received by the Wi-Fi upload page. */
    val DIR_WIFI_UPLOAD_SUBTITLE: String
        get() = dir(filesRoot, "wifi_subtitle")
}
