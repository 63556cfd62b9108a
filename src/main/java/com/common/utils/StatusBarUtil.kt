/*
 * Status bar helpers: one pushes a view below the system status bar, the other switches the status
 * bar icons between dark and light on Android 6 and later.
 */
package com.common.utils

import android.app.Activity
import android.os.Build
import android.view.View

object StatusBarUtil {

    fun setPaddingSmart(activity: Activity, view: View) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        val lp = view.layoutParams
        // Only a fixed positive height grows, e.g. 150 px plus a 72 px status bar gives 222 px;
        // wrap and match heights are negative and keep their mode, and only the padding moves the
        // content.
        if (lp != null && lp.height > 0) {
            lp.height += height
            view.layoutParams = lp
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    @Suppress("DEPRECATION")
    fun darkMode(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (dark) {
            // The light-status-bar flag draws dark icons; clearing it brings back light ones.
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
