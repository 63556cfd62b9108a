/*
 * Dialog that reports a refused permission and points the user to settings. The permission name
 * comes from type, and each button calls its listener method, then dismisses.
 */
package com.exam.base

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.yx.driver.qmjkbs.R

/** Shown after a permission was refused: type 1 storage, 2 camera, 3/4 location. */
class PermissionDeniedDialog(activity: Activity, val type: Int) : BaseDialog(activity) {

    interface OnSelectQuitListener {
        fun sure()
        fun cancel()
    }

    /**
     * Without a listener, both buttons only dismiss.
     */
    var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    override fun init() {
        findViewById<FrameLayout>(R.id.wbey).visibility = View.GONE
        // 2 gives camera, 3 or 4 gives location, and any other value, including 1 or 0, falls back
        // to storage.
        val name = when (type) {
            2 -> "相机"
            3, 4 -> "定位"
            else -> "存储"
        }
        findViewById<TextView>(R.id.pghnmw).text = "您已拒绝“${name}权限”，请前往设置开启"
        val sure = findViewById<TextView>(R.id.eolgrxg_wgjc)
        sure.text = "去设置"
        sure.setOnClickListener {
            // The dialog only reports the choice; opening settings is left to the listener.
            listener?.sure()
            dismiss()
        }
        val cancel = findViewById<TextView>(R.id.ewygyh)
        cancel.text = "取消"
        cancel.setOnClickListener {
            listener?.cancel()
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.cnjksra_sribzas
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
