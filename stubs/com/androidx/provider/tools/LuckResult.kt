// Stand-in for the ad SDK's LuckResult (not the real SDK): initialisation always succeeds.
package com.androidx.provider.tools

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.androidx.provider.callback.ClassifyListener

object LuckResult {
    fun init(context: Context, listener: ClassifyListener) {
        Handler(Looper.getMainLooper()).post { listener.success() }
    }
}
