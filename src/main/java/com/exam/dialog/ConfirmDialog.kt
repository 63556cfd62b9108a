/*
 * A two-button confirmation dialog: init() calls activity.loadNative on a FrameLayout and wires
 * both buttons, each forwarding to the listener's sure() or cancel() and then dismissing. The
 * listener is nullable, so with none set a tap only closes the dialog.
 */
package com.exam.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.exam.ads.loadNative
import com.exam.base.BaseDialog
import com.yx.driver.qmjkbs.R

class ConfirmDialog(private val activity: Activity) : BaseDialog(activity) {
    var listener: OnSelectQuitListener? = null
    override fun getContentViewId(): Int {
        return R.layout.rdbzqde_kybzh
    }

    interface OnSelectQuitListener {
        fun sure()
        fun cancel()
    }
    override fun init() {
        activity.loadNative(findViewById<FrameLayout>(R.id.wbey), 1)
        // The listener runs before dismiss(), so its callback executes while the dialog is still
        // showing.
        findViewById<TextView>(R.id.eolgrxg_wgjc).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.ewygyh).setOnClickListener {
            listener?.cancel()
            dismiss()
        }
    }

    fun setOnSelectButtonListener (listener: OnSelectQuitListener?) {
        this.listener = listener
    }
    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

}
