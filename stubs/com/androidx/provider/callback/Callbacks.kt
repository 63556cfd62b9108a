// Stand-in for the ad SDK's callbacks (not the real SDK): ad shown/closed and SDK init success/error.
package com.androidx.provider.callback

interface ResourceCallback {
    fun onClose()
    fun onShow()
}

interface ClassifyListener {
    fun success()
    fun error(message: String?)
}
