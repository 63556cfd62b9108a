/*
 * Builds the first-launch agreement dialog in code on top of the qoacgbb_vdpuj_gmnih layout. It
 * hides one frame, fills in the title, body and button texts, and turns the two agreement names in
 * the body into links. A link tap sets the agreementDialogIsClick flag and opens a web page by
 * key, but leaves the dialog open. Only the two buttons close it, and each dismisses the dialog
 * before calling the callback.
 */
package com.yx.driver.qmjkbs.ui.splash

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.androidx.utils.PlateMmkvUtils
import com.driver.quiz.web.WebOpener
import com.yx.driver.qmjkbs.R

/** First-launch agreement dialog: agree goes on, disagree hands back onDelay. */
object AgreementDialog {

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    fun showAgreementDialog(activity: Activity, callBack: AgreementCallBack) {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.qoacgbb_vdpuj_gmnih)
        // Back presses and outside taps are both ignored, so the two buttons are the only way to
        // close the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is 80% of the screen width, truncated to an int: 1080 px gives 864 px. Height
        // follows the content.
        dialog.window?.setLayout(
            (activity.resources.displayMetrics.widthPixels * 0.8f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.findViewById<FrameLayout>(R.id.muyv_frwym).visibility = View.GONE
        dialog.findViewById<TextView>(R.id.huswqjs_pznc).text = "用户协议和隐私政策"

        val text = SpannableStringBuilder("感谢您使用本应用！请您在使用前仔细阅读")
        appendLink(text, "《用户协议》", activity, "user_agreement", "用户协议")
        text.append("和")
        appendLink(text, "《隐私政策》", activity, "privacy_agreement", "隐私政策")
        text.append("，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述协议。")
        val body = dialog.findViewById<TextView>(R.id.pghnmw)
        body.text = text
        // Without LinkMovementMethod the spans are drawn but taps never reach onClick. The
        // transparent highlight removes the tint on a pressed link.
        body.movementMethod = LinkMovementMethod.getInstance()
        body.highlightColor = Color.TRANSPARENT

        val agree = dialog.findViewById<TextView>(R.id.eeoprn)
        agree.text = "同意"
        agree.setOnClickListener {
            // The dialog is dismissed before the callback runs, so onAgree or onDelay always runs
            // with the dialog already gone.
            dialog.dismiss()
            callBack.onAgree()
        }
        val refuse = dialog.findViewById<TextView>(R.id.bitzb)
        refuse.text = "不同意"
        refuse.setOnClickListener {
            dialog.dismiss()
            callBack.onDelay()
        }
        dialog.show()
    }

    private fun appendLink(text: SpannableStringBuilder, label: String, activity: Activity, key: String, title: String) {
        // The span range is taken around the append, so it covers exactly the label. The opening
        // sentence is 19 characters and 《用户协议》 is 6, so the first link spans 19 to 25.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the 和 appended next out of the span.
        val start = text.length
        text.append(label)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PlateMmkvUtils.set("agreementDialogIsClick", true)
                WebOpener.showWeb(activity, key, title)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Colours the link and turns off the underline that ClickableSpan draws by
                // default.
                ds.color = Color.parseColor("#FF2F7BFF")
                ds.isUnderlineText = false
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
