/*
 * A single-choice picker for four vehicle types, stored under the SpUtils key "type". init() reads
 * the saved value into the in-memory type, highlights the matching option and registers click
 * handlers. Each option handler runs initSate() to clear all four options, then selectState() on
 * its own views, and finally sets type. Only the confirm button writes type back to SpUtils, so
 * choosing options without confirming leaves the stored value as it was. The listener is notified
 * after that write, and then the dialog dismisses.
 */
package com.exam.dialog

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.exam.ads.loadNative
import com.exam.base.BaseDialog
import com.common.utils.ClickUtil
import com.common.utils.SpUtils
import com.yx.driver.qmjkbs.R

class VehicleTypeDialog(private val activity: Activity) : BaseDialog(activity) {
    /**
     * Stays empty until init() loads it, and holds the choice that will be saved if the user
     * confirms.
     */
    private var type = ""
    var listener: OnSelectQuitListener? = null
    interface OnSelectQuitListener {
        fun sure()
    }
    override fun getContentViewId(): Int {
        return R.layout.mrkttqb_lrptkfk
    }


    override fun init() {
        activity.loadNative(findViewById<FrameLayout>(R.id.wbey), 1)
        // With no saved value this falls back to "小车". If the saved string matches none of the
        // four branches below, no option is highlighted, but type keeps that string and confirming
        // writes it back unchanged.
        type = SpUtils.getString("type", "小车")
        // Clears every option before the matching one is highlighted, because selectState() only
        // turns its own option on and never turns the others off.
        initSate()
        when (type) {
            "小车" -> {
                selectState(findViewById(R.id.xhqjat), findViewById(R.id.nynp), findViewById(R.id.fqasdhf_qwlo), findViewById(R.id.ejvlgfc_pbhrbqu))
            }
            "摩托车" -> {
                selectState(findViewById(R.id.pgywmvy_xeqo), findViewById(R.id.tctp), findViewById(R.id.afuge), findViewById(R.id.fdnx))
            }
            "货车" -> {
                selectState(findViewById(R.id.uhgwkq_lxejdn), findViewById(R.id.vsmjsiq_dtsbid), findViewById(R.id.afeaemb_ryaoy), findViewById(R.id.zaeu_jaejksx))
            }
            "客车" -> {
                selectState(findViewById(R.id.yyhdmj), findViewById(R.id.rmrwzag_xghn), findViewById(R.id.hibuipe), findViewById(R.id.fpeqn))
            }
        }
        // The value is written before sure() is called, so a listener that reads "type" from
        // SpUtils already sees the new choice. For example, with "货车" saved, tapping the first
        // option and then confirming stores "小车".
        findViewById<TextView>(R.id.qweb).setOnClickListener {
            SpUtils.set("type", type)
            listener?.sure()
            dismiss()
        }
        // All four handlers follow the same pattern: clear everything, highlight one option, set
        // type. The view IDs here must match the IDs used in the when branch above, or the option
        // shown on open and the option set by a tap would differ.
        ClickUtil.doubleClick(findViewById<RelativeLayout>(R.id.xhqjat), object : ClickUtil.OnEvent {
            override fun onEventClick() {
                initSate()
                selectState(findViewById<RelativeLayout>(R.id.xhqjat), findViewById<TextView>(R.id.nynp), findViewById<TextView>(R.id.fqasdhf_qwlo), findViewById<ImageView>(R.id.ejvlgfc_pbhrbqu))
                type = "小车"
            }
        })
        ClickUtil.doubleClick(findViewById<RelativeLayout>(R.id.pgywmvy_xeqo), object : ClickUtil.OnEvent {
            override fun onEventClick() {
                initSate()
                selectState(findViewById<RelativeLayout>(R.id.pgywmvy_xeqo), findViewById<TextView>(R.id.tctp), findViewById<TextView>(R.id.afuge), findViewById<ImageView>(R.id.fdnx))
                type = "摩托车"
            }
        })
        ClickUtil.doubleClick(findViewById<RelativeLayout>(R.id.uhgwkq_lxejdn), object : ClickUtil.OnEvent {
            override fun onEventClick() {
                initSate()
                selectState(findViewById<RelativeLayout>(R.id.uhgwkq_lxejdn), findViewById<TextView>(R.id.vsmjsiq_dtsbid), findViewById<TextView>(R.id.afeaemb_ryaoy), findViewById<ImageView>(R.id.zaeu_jaejksx))
                type = "货车"
            }
        })
        ClickUtil.doubleClick(findViewById<RelativeLayout>(R.id.yyhdmj), object : ClickUtil.OnEvent {
            override fun onEventClick() {
                initSate()
                selectState(findViewById<RelativeLayout>(R.id.yyhdmj), findViewById<TextView>(R.id.rmrwzag_xghn), findViewById<TextView>(R.id.hibuipe), findViewById<ImageView>(R.id.fpeqn))
                type = "客车"
            }
        })
    }

    // Resets all four vehicle options to the unselected look
    private fun initSate() {
        // Each option is made of four views: a container, a name text, a second text and a check
        // mark. The two texts get different colors here. The check mark is set to GONE rather than
        // INVISIBLE, so it takes no layout space.
        findViewById<RelativeLayout>(R.id.xhqjat).setBackgroundResource(R.drawable.nafkxc_zppw)
        findViewById<TextView>(R.id.nynp).setTextColor(activity.resources.getColor(R.color.nptezcn_xczsjzg))
        findViewById<TextView>(R.id.fqasdhf_qwlo).setTextColor(activity.resources.getColor(R.color.icynp))
        findViewById<ImageView>(R.id.ejvlgfc_pbhrbqu).visibility = View.GONE

        findViewById<RelativeLayout>(R.id.pgywmvy_xeqo).setBackgroundResource(R.drawable.nafkxc_zppw)
        findViewById<TextView>(R.id.tctp).setTextColor(activity.resources.getColor(R.color.nptezcn_xczsjzg))
        findViewById<TextView>(R.id.afuge).setTextColor(activity.resources.getColor(R.color.icynp))
        findViewById<ImageView>(R.id.fdnx).visibility = View.GONE

        findViewById<RelativeLayout>(R.id.uhgwkq_lxejdn).setBackgroundResource(R.drawable.nafkxc_zppw)
        findViewById<TextView>(R.id.vsmjsiq_dtsbid).setTextColor(activity.resources.getColor(R.color.nptezcn_xczsjzg))
        findViewById<TextView>(R.id.afeaemb_ryaoy).setTextColor(activity.resources.getColor(R.color.icynp))
        findViewById<ImageView>(R.id.zaeu_jaejksx).visibility = View.GONE

        findViewById<RelativeLayout>(R.id.yyhdmj).setBackgroundResource(R.drawable.nafkxc_zppw)
        findViewById<TextView>(R.id.rmrwzag_xghn).setTextColor(activity.resources.getColor(R.color.nptezcn_xczsjzg))
        findViewById<TextView>(R.id.hibuipe).setTextColor(activity.resources.getColor(R.color.icynp))
        findViewById<ImageView>(R.id.fpeqn).visibility = View.GONE
    }

    // Highlights one option: background, both texts and its check mark
    private fun selectState(option: View, nameText: TextView, classText: TextView, checkMark: View) {
        // Both texts get the same color, unlike in the reset. The caller must run initSate()
        // first, or a previously selected option would stay highlighted as well.
        option.setBackgroundResource(R.drawable.mfxci_xtdwl_semppf)
        nameText.setTextColor(activity.resources.getColor(R.color.sfhf_lnrna))
        classText.setTextColor(activity.resources.getColor(R.color.sfhf_lnrna))
        checkMark.visibility = View.VISIBLE
    }

    /**
     * Does the same as assigning the public listener property, and passing null turns off
     * notification on confirm.
     */
    fun setOnSelectButtonListener (listener: OnSelectQuitListener?) {
        this.listener = listener
    }
    /**
     * Returns 0.8f to BaseDialog's width hook and null from both animation hooks, the same values
     * ConfirmDialog returns.
     */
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
