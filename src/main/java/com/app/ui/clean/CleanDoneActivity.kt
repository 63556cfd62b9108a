/*
 * Shows a completion screen. It pads the top bar under the status bar, passes false to darkMode,
 * schedules an interstitial load, places a native ad in one container, writes three fixed Chinese
 * labels and sends a double-click on one view to back navigation.
 */
package com.app.ui.clean

import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import com.common.utils.ClickUtil
import com.common.utils.StatusBarUtil
import com.driver.quiz.base.BaseActivity
import com.exam.ads.loadInter
import com.exam.ads.loadNative
import com.yx.driver.qmjkbs.R

class CleanDoneActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.yskhd))
        StatusBarUtil.darkMode(this, false)

        // Waits 1000 ms before loadInter, unless the screen is being left; the empty callback
        // means nothing follows it here.
        Handler().postDelayed({ if (!isFinishing) loadInter(this){} }, 1000)

        // The native ad loads at once, while the interstitial waits for the delayed post above.
        loadNative(findViewById(R.id.qrnqa))

        findViewById<TextView>(R.id.zezzz).text = "清理垃圾完成"
        findViewById<TextView>(R.id.tiwbxs_xrgk).text = "清理完成"
        findViewById<TextView>(R.id.ymgkfib).text = "养成清理习惯，可以让手机使用更久！"

        ClickUtil.doubleClick(findViewById(R.id.vjuem), object : ClickUtil.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.ngwbpb_zxzsnxt_ajayr
    }
}
