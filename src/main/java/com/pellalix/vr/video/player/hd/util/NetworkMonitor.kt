/*
 * Bridges ConnectivityManager callbacks into a cold Flow: each collector registers its own
 * default-network callback, and awaitClose unregisters it when that collector is cancelled.
 * Instances come from get, which hands the constructor the application context, so the monitor
 * does not keep an activity alive.
 */
package com.pellalix.vr.video.player.hd.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Whether the device can reach the internet: the current answer first, then each change.
 */
class NetworkMonitor private constructor(context: Context) {

    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!

    val hasInternet: Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                // Losing one network does not mean being offline, since another network may
                // already be active, so the state is worked out again instead of sending false.
                trySend(isOnline())
            }
        }
        trySend(isOnline())
        connectivity.registerDefaultNetworkCallback(callback)
        awaitClose { connectivity.unregisterNetworkCallback(callback) }
    }

    private fun isOnline(): Boolean {
        val network = connectivity.activeNetwork ?: return false
        val capabilities = connectivity.getNetworkCapabilities(network)
        // When no capabilities are returned, the older connected flag of the active network
        // decides.
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ?: (connectivity.activeNetworkInfo?.isConnected == true)
    }

    companion object {
        fun get(context: Context): NetworkMonitor = NetworkMonitor(context.applicationContext)
    }
}
