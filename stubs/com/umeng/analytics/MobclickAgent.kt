// Stand-in for Umeng analytics (not the real SDK): records and sends nothing.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    fun onEvent(context: Context, eventId: String) {}
}
