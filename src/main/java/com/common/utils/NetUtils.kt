/*
 * Reports whether the active network is connected, using the global context; returns false when
 * there is no active network.
 */
package com.common.utils

import android.content.Context
import android.net.ConnectivityManager
import com.app.main.AppBootstrap

@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val cm = AppBootstrap.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return cm.activeNetworkInfo?.isConnected == true
}
