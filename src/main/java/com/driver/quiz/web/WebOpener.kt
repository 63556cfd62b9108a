package com.driver.quiz.web

import android.app.Activity
import android.content.Intent
import com.common.utils.SpUtils

/** Opens WebActivity with a given URL, or with the URL stored under a key. */
object WebOpener {

    fun showWeb1(activity: Activity, url: String, title: String) {
        val intent = Intent(activity, WebActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        activity.startActivity(intent)
    }

    fun showWeb(activity: Activity, key: String, title: String, type: Int = 0) {
        // Reads the URL saved under key. An unset key gives an empty URL.
        showWeb1(activity, SpUtils.getString(key), title)
    }
}
