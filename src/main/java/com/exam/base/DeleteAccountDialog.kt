/*
 * Confirmation dialog on the shared two-button layout. It hides one frame and fills in the title,
 * message and button texts. Confirm calls the registered listener before dismissing; cancel only
 * dismisses.
 */
package com.exam.base

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.yx.driver.qmjkbs.R

/** Confirms revoking the agreements; the listener runs on confirm. */
class DeleteAccountDialog(activity: Activity) : BaseDialog(activity) {

    interface OnClickListen {
        fun onClickSure()
    }

    /**
     * When null, confirm only dismisses the dialog.
     */
    var onClickListen: OnClickListen? = null

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun init() {
        findViewById<FrameLayout>(R.id.muyv_frwym).visibility = View.GONE
        findViewById<TextView>(R.id.huswqjs_pznc).text = "撤销协议"
        findViewById<TextView>(R.id.pghnmw).text = "撤销后将不再为您提供服务，应用将退出，是否确认撤销同意《用户协议》和《隐私政策》？"
        val sure = findViewById<TextView>(R.id.eeoprn)
        sure.text = "确认撤销"
        sure.setOnClickListener {
            // The listener runs while the dialog is still showing; dismiss follows it.
            onClickListen?.onClickSure()
            dismiss()
        }
        val cancel = findViewById<TextView>(R.id.bitzb)
        cancel.text = "取消"
        cancel.setOnClickListener {
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.qoacgbb_vdpuj_gmnih
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        // BaseDialog turns this into 80% of the screen width.
        return 0.8f
    }
}
