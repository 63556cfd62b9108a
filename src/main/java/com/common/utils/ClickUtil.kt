package com.common.utils

import android.os.SystemClock
import android.view.View

object ClickUtil {

    interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, event: OnEvent) = guard(view, 1000L, event)

    fun doubleClick2(view: View, event: OnEvent) = guard(view, 500L, event)

    @JvmName("doubleClickExt")
    fun View.doubleClick(event: OnEvent) = guard(this, 1000L, event)

    // The last click time lives in the view's listener, so each view is guarded on its own.
    private fun guard(view: View, interval: Long, event: OnEvent) {
        var last = 0L
        var clicked = false
        // Replaces any click listener the view already had.
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // The first click always passes. Later clicks pass only once interval ms have gone by
            // since the last accepted one. elapsedRealtime is not affected by wall-clock changes.
            if (!clicked || now - last >= interval) {
                clicked = true
                last = now
                event.onEventClick()
            }
        }
    }
}
