// Stand-in for the ad SDK's LuckWork (not the real SDK): a labelled "ad" that shows (at once unless a test delays it) and closes 1 s later.
package com.androidx.provider.luck

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.androidx.provider.callback.ResourceCallback

object LuckWork {
    private val main = Handler(Looper.getMainLooper())

    /** How long an ad takes to show; a test sets it to play a slow ad. */
    var showAfter = 0L

    /** Native ad: a small "广告" label in the slot. */
    fun loadN(activity: Activity, entry: String?, viewGroup: ViewGroup, b: Boolean, type: Int) {
        viewGroup.removeAllViews()
        viewGroup.addView(label(activity))
    }

    /** Interstitial / full-screen / reward ad. */
    fun loadV(activity: Activity, entry: String?, b: Boolean, callback: ResourceCallback) {
        show(null, null, callback)
    }

    /** Splash ad shown in the container. */
    fun loadS(activity: Activity, entry: String?, container: FrameLayout, b: Boolean, callback: ResourceCallback) {
        val view = label(activity)
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        show(container, view, callback)
    }

    private fun show(container: ViewGroup?, view: View?, callback: ResourceCallback) {
        main.postDelayed({
            if (view != null) container?.addView(view)
            callback.onShow()
        }, showAfter)
        main.postDelayed({
            if (view != null) container?.removeView(view)
            callback.onClose()
        }, showAfter + 1000)
    }

    private fun label(activity: Activity) = TextView(activity).apply {
        text = "广告"
        textSize = 12f
        gravity = Gravity.CENTER
    }
}
