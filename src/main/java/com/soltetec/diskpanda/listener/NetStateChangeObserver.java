/*
 * The two calls let observers update when the connection comes back or drops.
 */
package com.soltetec.diskpanda.listener;

import com.soltetec.diskpanda.utils.tool.NetworkUtils;

/**
 * Registered with NetStateChangeReceiver to hear when the network comes and goes.
 */
public interface NetStateChangeObserver {

    /** The device has a connection again; networkType says which kind. */
    void onNetConnected(NetworkUtils.NetworkType networkType);

    /**
     * This carries no argument, because there is no connection type to report.
     */
    void onNetDisconnected();
}
