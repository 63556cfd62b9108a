/*
 * Shows a native ad in a dialog and tells an optional listener about every dismissal before
 * closing. init makes the close icon dismiss, then either loads the ad into its container or, when
 * the BasisTask switches are off, closes the dialog as soon as it is shown. Because dismiss is
 * overridden, the close icon, the auto-close and any outside dismiss call all reach the listener
 * first.
 */
package com.exam.base

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.androidx.basis.BasisTask
import com.exam.ads.loadNative
import com.yx.driver.qmjkbs.R

class AdDismissDialog(mcontext: Context) : BaseDialog(mcontext) {

    override fun init() {
        findViewById<ImageView>(R.id.asjc).setOnClickListener {
            dismiss()
        }

        // The native ad loads only when both switches are on; otherwise the dialog dismisses
        // itself once shown, which still notifies the dismiss listener.
        if (BasisTask.isTotalWOnoff()&&BasisTask.isInsideLOnoff()){
            loadNative(
                mcontext as Activity,
                findViewById<FrameLayout>(R.id.wbey),
                1
            )
        }else{
            setOnShowListener { dismiss() }
        }
    }

    private var mListener: DismissListener? = null

    interface DismissListener {
        fun onDismiss()
    }

    fun setDismissListener(listener: DismissListener) {
        mListener = listener
    }

    /**
     * The listener is notified before super.dismiss, and nothing guards against repeats, so each
     * call notifies again.
     */
    override fun dismiss() {
        mListener?.onDismiss()
        super.dismiss()
    }

    override fun getContentViewId(): Int {
        return R.layout.iefquxp_diwz_fajoz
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
