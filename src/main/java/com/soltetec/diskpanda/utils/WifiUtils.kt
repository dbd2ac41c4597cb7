/*
 * Reads the Wi-Fi connection's address as an int from WifiManager and formats it as dotted IPv4.
 */
package com.soltetec.diskpanda.utils

import android.content.Context
import android.net.wifi.WifiManager
import com.soltetec.diskpanda.utils.tool.Utils

object WifiUtils {

    /** The device's IPv4 address on Wi-Fi, e.g. "192.168.1.5"; "" when not on Wi-Fi. */
    @Suppress("DEPRECATION")
    fun getWifiIp(): String {
        val manager = Utils.getApp().applicationContext
            .getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return ""
        val ip = manager.connectionInfo?.ipAddress ?: 0
        if (ip == 0) return ""
        // The lowest byte is the first octet, so 0x0501A8C0 gives 192.168.1.5.
        return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
    }
}
