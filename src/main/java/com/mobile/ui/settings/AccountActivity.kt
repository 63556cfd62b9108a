/*
 * Settings sub-page reusing the titled page layout: initView sets the title and back button, and
 * initData appends two text rows to the content container.
 */
package com.mobile.ui.settings

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.common.utils.SpUtils
import com.driver.quiz.base.BaseActivity
import com.yx.driver.qmjkbs.R

/** Account info: a local guest account and whether the app key was obtained. */
class AccountActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_settings_page
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.page_title).text = "账号信息"
        findViewById<View>(R.id.page_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val content = findViewById<LinearLayout>(R.id.page_content)
        // The key counts as obtained whenever a non-empty string is stored under "appkey"; a
        // missing key reads as empty.
        val keyState = if (SpUtils.getString("appkey").isEmpty()) "未获取" else "已获取"
        for (text in listOf("账号：游客（本机）", "应用密钥：$keyState")) {
            val view = TextView(this)
            view.text = text
            view.textSize = 16f
            view.setTextColor(Color.parseColor("#FF333333"))
            // 10 dp of vertical padding, e.g. 30 px at density 3.
            val pad = (10 * resources.displayMetrics.density).toInt()
            view.setPadding(0, pad, 0, pad)
            content.addView(view)
        }
    }
}
