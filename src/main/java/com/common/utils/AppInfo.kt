package com.common.utils

import com.app.main.AppBootstrap

object AppInfo {

    fun getAppVersionName(): String {
        val context = AppBootstrap.CONTEXT
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
