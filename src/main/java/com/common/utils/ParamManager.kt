/*
 * Singleton over SpUtils: reads choose the typed getter from the default's runtime type, and
 * writes go straight to SpUtils.set.
 */
package com.common.utils

class ParamManager private constructor() {

    /**
     * A default of any other type, such as a Float, is returned unchanged and storage is not read.
     */
    fun getParam(key: String, default: Any): Any {
        return when (default) {
            is Boolean -> SpUtils.getBoolean(key, default)
            is Int -> SpUtils.getInt(key, default)
            is Long -> SpUtils.getLong(key, default)
            is String -> SpUtils.getString(key, default)
            else -> default
        }
    }

    fun setParam(key: String, value: Any) {
        SpUtils.set(key, value)
    }

    companion object {
        private val instance = ParamManager()

        fun getInstance(): ParamManager = instance
    }
}
