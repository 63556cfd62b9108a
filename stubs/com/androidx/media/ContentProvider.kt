// Stand-in for the ad SDK's start-up provider (not the real SDK): keeps the app context and tracks open activities.
package com.androidx.media

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

class ContentProvider : android.content.ContentProvider() {
    override fun onCreate(): Boolean {
        (context?.applicationContext as? Application)?.let { keep(it) }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        private var app: Application? = null
        internal val activities = LinkedHashSet<Activity>()

        /** The running application; a new one (Robolectric makes one per test) is kept and tracked afresh. */
        internal val appContext: Context
            get() {
                val current = runCatching {
                    Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
                }.getOrNull() ?: app!!
                if (current !== app) keep(current)
                return current
            }

        internal fun prefs(): SharedPreferences = appContext.getSharedPreferences("basis_stand_in", Context.MODE_PRIVATE)

        fun getTime(): Long = System.currentTimeMillis()

        private fun keep(application: Application) {
            app = application
            activities.clear()
            application.registerActivityLifecycleCallbacks(Tracker)
        }
    }

    private object Tracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities.add(activity)
        }

        // Activities opened before the first look-up are picked up when they resume.
        override fun onActivityResumed(activity: Activity) {
            activities.add(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
