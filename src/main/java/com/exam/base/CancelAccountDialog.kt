/*
 * Asks the user to confirm cancelling the account, and loads a native ad into its container in
 * init, so the context must be an Activity or the cast throws. The step argument picks the
 * wording: step 1 replaces the title, confirm button and body with a final-confirmation message,
 * while any other value keeps the layout's title and button and sets only a warning body.
 * Confirming calls onClickAgree on the registered listener and then dismisses; the other button
 * only dismisses.
 */
package com.exam.base

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import com.exam.ads.click
import com.exam.ads.loadNative
import com.yx.driver.qmjkbs.R

class CancelAccountDialog(context: Context, private var step: Int) : BaseDialog(context) {

    override fun init() {
        loadNative(
            mcontext as Activity,
            findViewById<FrameLayout>(R.id.muyv_frwym),
            1
        )
        if (step == 1) {
            findViewById<TextView>(R.id.huswqjs_pznc).setText("确认注销")
            findViewById<TextView>(R.id.eeoprn).setText("确认")
            findViewById<TextView>(R.id.pghnmw)
                .setText(Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息，</font>一旦删除将不可恢复，请确认是否注销"))
        } else {
            findViewById<TextView>(R.id.pghnmw)
                .setText(Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理"))
        }

        // onClickListen is read at click time, so setSurekListen works before or after the dialog
        // is shown; with no listener set, confirming only closes.
        findViewById<TextView>(R.id.eeoprn).click {
            onClickListen?.onClickAgree()
            dismiss()
        }

        findViewById<TextView>(R.id.bitzb).click {
            dismiss()
        }
    }

    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    var onClickListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickAgree()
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
        return 0.8f
    }
}
