/*
 * Tracks connectivity in state held by the companion object, shared by every receiver instance.
 * registerReceiver attaches one receiver to the application context. Each broadcast reads the
 * current type through NetworkUtils, and notifyObservers compares it with the last state before
 * calling each observer. Observers register independently of the receiver, so an observer added
 * while the receiver is off hears nothing until registerReceiver runs.
 */
package com.soltetec.diskpanda.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import com.soltetec.diskpanda.listener.NetStateChangeObserver
import com.soltetec.diskpanda.utils.tool.NetworkUtils

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Listens for connectivity changes (registered by MainActivity while it is started) and tells the
 * registered observers when the network comes back (with its type) or goes away. Only changes are
 * passed on: a repeated broadcast of the same state is dropped.
 */
class NetStateChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored, so only connectivity broadcasts reach the observers.
        if (ConnectivityManager.CONNECTIVITY_ACTION != intent.action) {
            return
        }
        notifyObservers(currentNetworkType())
    }

    companion object {

        /**
         * The one instance ever registered, so unRegisterReceiver hands back the same object.
         */
        private val receiver = NetStateChangeReceiver()
        /**
         * Copy-on-write lets an observer unregister itself from inside a callback without
         * disturbing the loop in notifyObservers.
         */
        private val observers = CopyOnWriteArrayList<NetStateChangeObserver>()
        private var registered = false

        /** The last state passed on: a type when connected, null when not. */
        private var lastType: NetworkUtils.NetworkType? = null
        /**
         * Without this flag, a first broadcast reporting no connection would equal the initial
         * null lastType and be dropped.
         */
        private var notified = false

        @JvmStatic
        fun registerReceiver(context: Context) {
            if (registered) {
                return
            }
            context.applicationContext.registerReceiver(
                receiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
            registered = true
        }

        @JvmStatic
        fun unRegisterReceiver(context: Context) {
            if (!registered) {
                return
            }
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException.
                // The flag is cleared either way, so a later registerReceiver works.
                context.applicationContext.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            registered = false
        }

        @JvmStatic
        fun registerObserver(observer: NetStateChangeObserver?) {
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer)
            }
        }

        @JvmStatic
        fun unRegisterObserver(observer: NetStateChangeObserver?) {
            if (observer != null) {
                observers.remove(observer)
            }
        }

        private fun notifyObservers(networkType: NetworkUtils.NetworkType?) {
            // Example: Wi-Fi, Wi-Fi, then null notifies on the first and third broadcasts only.
            if (notified && lastType == networkType) {
                return
            }
            notified = true
            lastType = networkType
            for (observer in observers) {
                if (networkType == null) {
                    observer.onNetDisconnected()
                } else {
                    observer.onNetConnected(networkType)
                }
            }
        }

        /** The type of the active connection, or null when there is none. */
        private fun currentNetworkType(): NetworkUtils.NetworkType? {
            val type = NetworkUtils.getNetworkType()
            // Mapping NETWORK_NO to null gives notifyObservers a single value meaning
            // disconnected.
            return if (type == NetworkUtils.NetworkType.NETWORK_NO) null else type
        }
    }
}
