/*
 * Reports connectivity from the deprecated NetworkInfo of the active network. Every method goes
 * through activeNetworkInfo, so each one answers NETWORK_NO or false when the manager or the
 * active network is missing.
 */
package com.soltetec.diskpanda.utils.tool

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/**
 * The current network as ConnectivityManager reports it.
 */
object NetworkUtils {

    enum class NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_ETHERNET,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    @Suppress("DEPRECATION")
    private fun activeNetworkInfo(): NetworkInfo? {
        // A failed cast gives null instead of throwing, which every caller treats as no network.
        val manager = Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isConnected(): Boolean {
        return activeNetworkInfo()?.isConnected == true
    }

    @JvmStatic
    fun isWifiConnected(): Boolean {
        // Derived from getNetworkType, so it requires the network to be connected, not only to be
        // of wifi type.
        return getNetworkType() == NetworkType.NETWORK_WIFI
    }

    /** The type of the connected network, NETWORK_NO when nothing is connected. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getNetworkType(): NetworkType {
        val info = activeNetworkInfo()
        if (info == null || !info.isConnected) return NetworkType.NETWORK_NO
        // Only wifi, mobile and ethernet are told apart; any other connected type, such as
        // TYPE_BLUETOOTH, maps to NETWORK_UNKNOWN.
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> NetworkType.NETWORK_WIFI
            ConnectivityManager.TYPE_MOBILE -> NetworkType.NETWORK_MOBILE
            ConnectivityManager.TYPE_ETHERNET -> NetworkType.NETWORK_ETHERNET
            else -> NetworkType.NETWORK_UNKNOWN
        }
    }
}
