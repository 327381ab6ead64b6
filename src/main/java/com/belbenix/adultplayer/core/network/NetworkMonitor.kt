/*
 * Reports whether the device has an internet-capable network as a flow that registers a
 * connectivity callback only while collected and removes it when collection stops. Each collector
 * gets its own callback and network set. It first sends whether any active network exists, then
 * updates as networks come and go, and equal consecutive values are dropped.
 */
package com.belbenix.adultplayer.core.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

@Singleton
class NetworkMonitor @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val isOnline: Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            // Losing one network leaves the app online while another one still has internet.
            private val networks = mutableSetOf<Network>()
            override fun onAvailable(network: Network) { networks += network; trySend(true) }
            // With Wi-Fi and cellular both tracked, losing Wi-Fi sends true, and then losing
            // cellular sends false.
            override fun onLost(network: Network) { networks -= network; trySend(networks.isNotEmpty()) }
        }
        val req = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        cm.registerNetworkCallback(req, callback)
        trySend(cm.activeNetwork != null)
        awaitClose { cm.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
