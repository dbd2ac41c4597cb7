package com.soltetec.diskpanda.utils.update

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soltetec.diskpanda.http.API
import com.soltetec.diskpanda.utils.LogUtils
import com.soltetec.diskpanda.utils.config.ConfigUtils
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.view.dialog.AppUpdateDialog
import io.reactivex.Observable
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches the release parameters from API.MINIINSTALL_URL (a JSON object, or one under "data"),
 * stores them with ConfigUtils and offers the update when apk_latest_version is above this
 * build's version code. The dialog can be dismissed unless this build is below
 * apk_version_code_min.
 */
object UpdateChecker {

    private const val TAG = "UpdateChecker"

    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    @JvmStatic
    fun checkUpdate(activity: ComponentActivity) {
        val url = API.MINIINSTALL_URL
        Observable.fromCallable { fetchConfig(url) }
            .map { values ->
                ConfigUtils.saveConfig(values)
                values.size
            }
            .transform(activity)
            .subscribeTo(onError = {
                LogUtils.logD(TAG, "update check failed: ${it.message}")
            }) {
                showUpdate(activity)
            }
    }

    private fun fetchConfig(url: String): Map<String, Any?> {
        val request = Request.Builder().url(url).get().build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code}")
            }
            val text = response.body?.string().orEmpty()
            val json = JSON.parseObject(text) ?: JSONObject()
            return json.getJSONObject("data") ?: json
        }
    }

    private fun showUpdate(activity: ComponentActivity) {
        if (activity.isFinishing || activity.isDestroyed) return
        val current = versionCode(activity)
        val latest = ConfigUtils.readIntegerConfig("apk_latest_version", 0)
        if (latest <= current) return
        val minimum = ConfigUtils.readIntegerConfig("apk_version_code_min", 0)
        AppUpdateDialog(
            activity,
            ConfigUtils.readStringConfig("apk_title"),
            ConfigUtils.readStringConfig("apk_info"),
            minimum <= current
        ).show()
    }

    private fun versionCode(context: Context): Long {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                info.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            0L
        }
    }
}
