/*
 * Returns the version name from the global context's package info, or an empty string when it is
 * null.
 */
package com.common.utils

import com.app.main.AppBootstrap
import com.exam.ads.packageInfo

object AppInfo {

    fun getAppVersionName(): String = AppBootstrap.CONTEXT.packageInfo().versionName ?: ""
}
