/*
 * Asks the launcher to pin the cleaning widget on Android 8 and later; on older versions it does
 * nothing.
 */
package com.exam.widget.helper

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build

fun showApWidget(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        AppWidgetManager.getInstance(context)
            .requestPinAppWidget(ComponentName(context, CleanWidgetProvider::class.java), null, null)
    }
}
