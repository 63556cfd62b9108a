/*
 * Home screen widget whose clickable view opens SplashActivity. On each update, one shared
 * PendingIntent is attached to new RemoteViews for every widget id.
 */
package com.exam.widget.helper

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.app.ui.clean.SplashActivity
import com.yx.driver.qmjkbs.R

class CleanWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // NEW_TASK is needed because the activity is started from outside any activity.
        val intent = Intent(context, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pending = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        for (id in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.clean_widget)
            views.setOnClickPendingIntent(R.id.widget_clean, pending)
            // Each update replaces the widget's whole view with this layout.
            appWidgetManager.updateAppWidget(id, views)
        }
    }
}
