/*
 * Acts as a timed splash screen. initData starts a 3500 ms progress animation toward a random
 * megabyte figure, and after the same delay it asks for a rewarded ad whose callback opens
 * CleanDoneActivity and closes this screen. The handler field carries that delayed post, and
 * onDestroy empties it.
 */
package com.app.ui.clean

import android.os.Bundle
import android.os.Handler
import android.widget.RelativeLayout
import com.common.utils.StatusBarUtil
import com.umeng.analytics.MobclickAgent
import com.driver.quiz.base.BaseActivity
import com.exam.ads.getRandom
import com.exam.ads.loadReward
import com.widget.view.ProgressView
import com.yx.driver.qmjkbs.R
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {

    val handler = Handler()
    var ifFromGuidePage: Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        val llTop = findViewById<RelativeLayout>(R.id.rqqrs)
        StatusBarUtil.setPaddingSmart(this, llTop)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun initData() {
        if (ifFromGuidePage){
            MobclickAgent.onEvent(this, "bdcs_course")
        }
        findViewById<ProgressView>(R.id.xazpvfi).setDuration(3500)
        findViewById<ProgressView>(R.id.xazpvfi).setNumberString(getRandom(400, 600).toString(), "0")
        findViewById<ProgressView>(R.id.xazpvfi).setPostfixString("MB")

        // The delay equals the progress duration, so the ad request starts when the counter
        // finishes.
        handler.postDelayed({
            loadReward(this) {
                startActivity<CleanDoneActivity>()
                finish()
            }
        }, 3500)

    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending post on this handler, so the ad step never runs after
        // destruction.
        handler.removeCallbacksAndMessages(null)
    }

    override fun setLayoutId(): Int {
        return R.layout.bdsmfz_zkggl_xpgodpf
    }
}
