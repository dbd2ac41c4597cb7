/*
 * The fetch, the parse and the save run inside one Observable chain, so an HTTP error, an
 * unreadable body or a failed save all end in the logged onError. In any of those cases onFetched
 * is not called.
 */
package com.soltetec.diskpanda.utils.update

import androidx.activity.ComponentActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soltetec.diskpanda.http.API
import com.soltetec.diskpanda.utils.LogUtils
import com.soltetec.diskpanda.utils.config.ConfigUtils
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import io.reactivex.Observable
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches the release parameters from API.MINIINSTALL_URL (a JSON object, or one under "data"),
 * stores them with ConfigUtils and then hands on to onFetched (MainActivity shows the update and
 * service notices they hold).
 */
object UpdateChecker {

    private const val TAG = "UpdateChecker"

    /**
     * Built on first use and shared by every check. Both timeouts are 10 seconds, so an
     * unreachable server ends the check soon.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    @JvmStatic
    fun checkUpdate(activity: ComponentActivity, onFetched: () -> Unit) {
        val url = API.MINIINSTALL_URL
        Observable.fromCallable { fetchConfig(url) }
            .map { values ->
                ConfigUtils.saveConfig(values)
                // Only the count travels on to the subscriber, because the values have already
                // been stored.
                values.size
            }
            .transform(activity)
            .subscribeTo(onError = {
                LogUtils.logD(TAG, "update check failed: ${it.message}")
            }) {
                // The answer can arrive after the user has left, and calling onFetched then would
                // touch an activity that is closing.
                if (!activity.isFinishing && !activity.isDestroyed) onFetched()
            }
    }

    private fun fetchConfig(url: String): Map<String, Any?> {
        val request = Request.Builder().url(url).get().build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code}")
            }
            // A response without a body is read as an empty string.
            val text = response.body?.string().orEmpty()
            val json = JSON.parseObject(text) ?: JSONObject()
            // An object under "data" is taken if there is one. Otherwise the top-level object is
            // used whole, so either answer shape yields the map that is saved.
            return json.getJSONObject("data") ?: json
        }
    }
}
