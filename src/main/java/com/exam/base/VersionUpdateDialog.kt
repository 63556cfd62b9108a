/*
 * Update prompt on the shared two-button layout: the title shows the version, the message shows
 * body, and the update button opens url with an ACTION_VIEW intent.
 */
package com.exam.base

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.yx.driver.qmjkbs.R

/** Offers a newer version; mustUpdate "1" keeps the dialog open until the app is updated. */
class VersionUpdateDialog(
    val activity: Activity,
    val versionId: String,
    val body: String,
    val url: String,
    val mustUpdate: String
) : BaseDialog(activity) {

    override fun init() {
        // Any value other than "1" is optional: back, outside taps and the later button all close
        // the dialog. With "1", back and outside taps are ignored, the later button is hidden and
        // the update button leaves the dialog open.
        val must = mustUpdate == "1"
        setCancelable(!must)
        setCanceledOnTouchOutside(!must)
        findViewById<FrameLayout>(R.id.muyv_frwym).visibility = View.GONE
        findViewById<TextView>(R.id.huswqjs_pznc).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.pghnmw).text = body
        val update = findViewById<TextView>(R.id.eeoprn)
        update.text = "立即更新"
        update.setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            if (!must) dismiss()
        }
        val later = findViewById<TextView>(R.id.bitzb)
        later.text = "以后再说"
        later.visibility = if (must) View.GONE else View.VISIBLE
        later.setOnClickListener {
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
        return 0.8f
    }
}
