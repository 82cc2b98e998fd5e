/*
 * Reports whether the device's active network advertises internet capability, using one top-level
 * function.
 */
package com.melmetor.cbntv.app.android.christian.tv.Util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * True when the active network can reach the internet.
 */
fun getConnectivityStatus(context: Context): Boolean {
    // Each lookup that comes back null ends the check with false instead of throwing.
    val connectivityManager = context.getSystemService(ConnectivityManager::class.java) ?: return false
    val network = connectivityManager.activeNetwork ?: return false
    val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}
