/*
 * Reads the CHANNEL meta-data value from the app's manifest entry; returns an empty string when
 * the value is absent or the lookup fails.
 */
package com.common.utils

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {

    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get("CHANNEL")?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
