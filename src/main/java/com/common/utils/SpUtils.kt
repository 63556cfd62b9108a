/*
 * Typed access to the private "app_settings" preferences through the global context; set picks the
 * editor method by value type and writes asynchronously with apply.
 */
package com.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.app.main.AppBootstrap

object SpUtils {

    /**
     * Looked up on every access, so the global context must be set before first use.
     */
    private val sp: SharedPreferences
        get() = AppBootstrap.CONTEXT.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    fun set(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            // A null value removes the key; any type other than Int, Long or Boolean is stored as
            // its toString.
            null -> editor.remove(key)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /**
     * Reading a key that was stored under another type throws ClassCastException.
     */
    fun getInt(key: String, def: Int = 0): Int = sp.getInt(key, def)

    fun getString(key: String, def: String = ""): String = sp.getString(key, def) ?: def

    fun getBoolean(key: String, def: Boolean = false): Boolean = sp.getBoolean(key, def)

    fun getBooleanNew(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)

    fun getLong(key: String, def: Long = 0L): Long = sp.getLong(key, def)
}
