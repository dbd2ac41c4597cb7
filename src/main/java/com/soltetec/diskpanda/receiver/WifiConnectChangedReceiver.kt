/*
 * Takes the Wi-Fi NetworkInfo from the broadcast extra or, failing that, from ConnectivityManager,
 * and posts it on the default EventBus, where subscribers to NetworkInfo receive it.
 */
package com.soltetec.diskpanda.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager

import org.greenrobot.eventbus.EventBus

/**
 * Registered by the Wi-Fi upload screen: on every Wi-Fi or connectivity change it posts the Wi-Fi
 * NetworkInfo on EventBus, whose state (connected, connecting, disconnected) the screen shows.
 */
class WifiConnectChangedReceiver : BroadcastReceiver() {

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        var info: NetworkInfo? = null
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {
            info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)
        }
        // Other actions, or a state change without the extra, fall back to asking
        // ConnectivityManager for the Wi-Fi network. When that service is missing, nothing is
        // posted.
        if (info == null) {
            val manager = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            info = manager?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        }
        if (info != null) {
            EventBus.getDefault().post(info)
        }
    }
}
