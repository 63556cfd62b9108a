/*
 * Shows the exam result as a dialog: a pass or fail headline, the elapsed time, and the counts of
 * unanswered, wrong and right answers, above a native ad slot. Everything is filled in once in
 * init() from the constructor values. The continue and submit buttons each call the optional
 * listener and then close the dialog.
 */
package com.exam.dialog

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.exam.ads.loadNative
import com.exam.base.BaseDialog
import com.yx.driver.qmjkbs.R

class ExamResultDialog(
    private val activity: Activity,
    private val time: String,
    private val undoCount: Int,
    private val rightCount: Int,
    private val errorCount: Int,
    private var showContinue: Boolean
) : BaseDialog(activity) {

    /**
     * The JvmName rename is needed because this property's getter would otherwise compile to
     * getContentViewId(), the same JVM signature as the overridden method below.
     */
    @get:JvmName("contentViewIdRes")
    private val contentViewId: Int
        get() = R.layout.sxpm_taqwrdi

    override fun init() {
        // 加载原生广告
        val layout = findViewById<FrameLayout>(R.id.wbey)!!
        loadNative(activity, layout,1)

        // 答对 90 题及以上为合格
        if (rightCount >= 90) {
            findViewById<TextView>(R.id.huswqjs_pznc)!!.text = "考试合格"
        } else {
            findViewById<TextView>(R.id.huswqjs_pznc)!!.text = "考试不合格"
        }
        findViewById<TextView>(R.id.wwmtasq_ilbeg)!!.text = time
        findViewById<TextView>(R.id.pityz)!!.text = undoCount.toString()
        findViewById<TextView>(R.id.gizfi)!!.text = errorCount.toString()
        findViewById<TextView>(R.id.pzft)!!.text = rightCount.toString()
        // When showContinue is false the continue button is GONE, so toContinue() cannot be
        // triggered.
        findViewById<TextView>(R.id.wieti)!!.visibility =
            if (showContinue) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.wieti)!!.setOnClickListener {
            // The listener is called before dismiss(). If no listener has been set, the safe call
            // skips it and the dialog just closes.
            listener?.toContinue()
            dismiss()
        }
        findViewById<TextView>(R.id.blqa)!!.setOnClickListener {
            listener?.submit()
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    interface OnSelectQuitListener {
        fun toContinue()
        fun submit()
    }

    var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }


    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
