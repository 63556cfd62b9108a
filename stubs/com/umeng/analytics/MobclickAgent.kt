// Stand-in for Umeng analytics (not the real SDK): counts each event in memory, sends nothing.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    val counts = HashMap<String, Int>()

    fun onEvent(context: Context, eventId: String) {
        counts[eventId] = (counts[eventId] ?: 0) + 1
    }
}
