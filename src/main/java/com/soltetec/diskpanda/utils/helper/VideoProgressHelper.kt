/*
 * Saves and restores per-item playback positions as small JSON texts keyed by fid in a private
 * preferences file. saveVideoProgress writes one record stamped with the save time in seconds, and
 * get parses it back into a Progress. saveMusicProgress stores songs under the same keys, so a
 * song and a video with the same fid share one record. Every entry point ignores a null or blank
 * fid, and a single lazily created instance serves all callers.
 */
package com.soltetec.diskpanda.utils.helper

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.fastjson.JSONObject
import com.soltetec.diskpanda.model.download.DownloadFile
import com.soltetec.diskpanda.utils.tool.Utils

/**
 * The last play position of each video or song on this device, by fid, so playback can resume
 * where it stopped; kept in a SharedPreferences file. Player positions are in milliseconds;
 * lastTime is when the position was saved, in seconds (the unit of the server's progress records,
 * so the newer of the two can be picked).
 */
class VideoProgressHelper private constructor() {

    class Progress(
        val fid: String,
        /** Position in milliseconds. */
        val progress: Long,
        /** Length in milliseconds. */
        val duration: Long,
        /** Seconds since 1970 when the position was saved. */
        val lastTime: Long
    )

    companion object {
        private const val FILE_NAME = "video_progress"

        private val helper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VideoProgressHelper() }

        @JvmStatic
        fun getInstance(): VideoProgressHelper = helper
    }

    private fun sp(): SharedPreferences {
        return Utils.getApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    /** The saved position of fid, or null when there is none. */
    fun get(fid: String?): Progress? {
        // A null or blank fid never has a record, because saving skips such ids too.
        if (fid.isNullOrBlank()) return null
        val text = sp().getString(fid, null) ?: return null
        // A record that is not valid JSON gives null instead of throwing; a field missing from the
        // record reads as 0.
        return try {
            val json = JSONObject.parseObject(text)
            Progress(fid, json.getLongValue("progress"), json.getLongValue("duration"), json.getLongValue("lastTime"))
        } catch (e: Exception) {
            null
        }
    }

    fun saveVideoProgress(fid: String?, progress: Long, duration: Long) {
        if (fid.isNullOrBlank()) return
        val json = JSONObject()
        // Negative positions and lengths are stored as 0, so -5 is saved as 0.
        json["progress"] = progress.coerceAtLeast(0L)
        json["duration"] = duration.coerceAtLeast(0L)
        // Milliseconds are divided down to whole seconds: 12_345 ms becomes 12.
        json["lastTime"] = System.currentTimeMillis() / 1000
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // value, so a following get returns it.
        sp().edit().putString(fid, json.toJSONString()).apply()
    }

    /** A downloaded song's position, under the song's fid. */
    fun saveMusicProgress(file: DownloadFile?, progress: Long, duration: Long) {
        // A null file gives a null fid, which saveVideoProgress ignores.
        saveVideoProgress(file?.fid, progress, duration)
    }
}
