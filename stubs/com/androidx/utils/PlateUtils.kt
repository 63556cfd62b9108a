// Stand-in for the ad SDK's Plate utils (not the real SDK): key-value store, string lookup, closing open activities.
package com.androidx.utils

import com.androidx.media.ContentProvider

object PlateMmkvUtils {
    fun getBoolean(key: String): Boolean = ContentProvider.prefs().getBoolean(key, false)

    fun set(key: String, value: Any) {
        val editor = ContentProvider.prefs().edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}

object PlateStringUtils {
    fun getString(resId: Int): String = ContentProvider.appContext.getString(resId)
}

object PlateInsideActivityUtil {
    fun getInstance() = this

    /** Finishes every open activity. */
    fun popAllActivity() {
        ContentProvider.appContext
        ContentProvider.activities.toList().forEach { it.finish() }
    }
}
