/*
 * Sets up the Umeng SDK and push using keys read from the manifest. keys reads them again on every
 * call and returns null when there is no app key. preInit only passes on the key and channel,
 * while init starts the SDK and registers the device. Both catch any Throwable, so a failing SDK
 * is logged instead of crashing the caller.
 */
package com.soltetec.diskpanda.utils

import android.content.Context
import android.content.pm.PackageManager
import com.soltetec.diskpanda.MyApplication
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent

/**
 * Umeng push. The app key and message secret come from the manifest meta-data UMENG_APPKEY and
 * UMENG_MESSAGE_SECRET (channel: UMENG_CHANNEL); without a key push stays off. The device token
 * of a successful registration is kept in MyApplication.umToken.
 */
object PushHelper {

    private const val TAG = "PushHelper"

    private class Keys(val appKey: String, val secret: String?, val channel: String)

    /**
     * A missing meta-data bundle, a blank key or an unknown package all give null, which turns
     * both preInit and init into no-ops.
     */
    private fun keys(context: Context): Keys? {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val meta = info.metaData ?: return null
            val appKey = meta.getString("UMENG_APPKEY")
            if (appKey.isNullOrBlank()) return null
            Keys(appKey, meta.getString("UMENG_MESSAGE_SECRET"), meta.getString("UMENG_CHANNEL") ?: "Umeng")
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /** Hands the keys to Umeng early, without starting anything. */
    fun preInit(context: Context) {
        val keys = keys(context) ?: return
        try {
            UMConfigure.preInit(context, keys.appKey, keys.channel)
        } catch (e: Throwable) {
            LogUtils.logD(TAG, "Umeng preInit failed: ${e.message}")
        }
    }

    /** Starts Umeng and registers the device for push. */
    fun init(context: Context) {
        val keys = keys(context) ?: run {
            LogUtils.logD(TAG, "no UMENG_APPKEY, push is off")
            return
        }
        try {
            UMConfigure.init(context, keys.appKey, keys.channel, UMConfigure.DEVICE_TYPE_PHONE, keys.secret)
            // On failure only a log line is written, and umToken keeps whatever value it held
            // before.
            PushAgent.getInstance(context).register(object : IUmengRegisterCallback {
                override fun onSuccess(deviceToken: String?) {
                    MyApplication.umToken = deviceToken
                }

                override fun onFailure(code: String?, message: String?) {
                    LogUtils.logD(TAG, "push register failed: $code $message")
                }
            })
        } catch (e: Throwable) {
            LogUtils.logD(TAG, "Umeng init failed: ${e.message}")
        }
    }
}
