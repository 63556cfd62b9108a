/*
 * Explanation banner pinned to the top of the screen. init changes its window so outside touches
 * reach the window behind and nothing is dimmed, then sets the title, message and icon.
 */
package com.exam.base

import android.animation.AnimatorSet
import android.app.Activity
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.yx.driver.qmjkbs.R

/** Phone-state permission note shown at the top while the system request runs; does not block the screen. */
class PermissionDialog(activity: Activity, val type: String) : BaseDialog(activity) {

    override fun init() {
        window?.setGravity(Gravity.TOP)
        // Sends touches outside the dialog to the window behind, so the screen below keeps
        // responding while the banner is up.
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // Removes the dim that dialogs apply to the window behind by default.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        findViewById<TextView>(R.id.huswqjs_pznc).text = "电话权限使用说明"
        findViewById<TextView>(R.id.pghnmw).text = "用于识别设备、保障账号安全与广告反作弊，请允许获取设备信息"
        findViewById<ImageView>(R.id.znzw).setImageResource(R.mipmap.rpbe_chlm_gwqzxg)
    }

    override fun getContentViewId(): Int {
        return R.layout.szaphbt_njsnul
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
