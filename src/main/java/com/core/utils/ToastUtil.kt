/*
 * Shows a short toast with the global context, routed through the main thread.
 */
package com.core.utils

import android.widget.Toast
import com.app.main.AppBootstrap
import com.exam.utils.UiThreadUtils

object ToastUtil {

    fun showShort(msg: String) {
        UiThreadUtils.runOnUiThread {
            Toast.makeText(AppBootstrap.CONTEXT, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
