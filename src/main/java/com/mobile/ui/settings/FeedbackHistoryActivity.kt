/*
 * Lists stored feedback as white cards built in code, reading the list through
 * FeedbackActivity.loadFeedback and reversing it. An empty list shows a single grey placeholder
 * line instead.
 */
package com.mobile.ui.settings

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.driver.quiz.base.BaseActivity
import com.yx.driver.qmjkbs.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Submitted feedback, newest first. */
class FeedbackHistoryActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_settings_page
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.page_title).text = "反馈记录"
        findViewById<View>(R.id.page_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val content = findViewById<LinearLayout>(R.id.page_content)
        // asReversed returns a reversed view of the list without copying it.
        val list = FeedbackActivity.loadFeedback().asReversed()
        if (list.isEmpty()) {
            content.addView(line("暂无反馈记录", 15f, "#FF999999"))
            return
        }
        // Each time prints to the minute in the device's default time zone.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        for (item in list) {
            val box = LinearLayout(this)
            box.orientation = LinearLayout.VERTICAL
            box.setBackgroundColor(Color.WHITE)
            // 12 dp of padding, also used as the gap below each card, e.g. 36 px at density 3.
            val pad = (12 * resources.displayMetrics.density).toInt()
            box.setPadding(pad, pad, pad, pad)
            box.addView(line(item.text, 15f, "#FF333333"))
            box.addView(line(format.format(Date(item.time)), 12f, "#FF999999"))
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = pad
            content.addView(box, params)
        }
    }

    /**
     * Builds one text row; size is in sp and color is parsed from a #AARRGGBB string.
     */
    private fun line(text: String, size: Float, color: String): TextView {
        val view = TextView(this)
        view.text = text
        view.textSize = size
        view.setTextColor(Color.parseColor(color))
        return view
    }
}
