/*
 * Shows an exam result: it reads the remaining time and score from the launching intent, shows the
 * time used and a pass or fail label, and loads a native ad into a frame. The back icon closes the
 * screen, and two buttons start DriverQuizActivity again, one in random order. Each restart is
 * passed as the callback to loadInter, so the new quiz opens and this screen finishes only when
 * that callback runs.
 */
package com.driver.quiz.practice

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.exam.ads.loadInter
import com.exam.ads.loadNative
import com.common.utils.ClickUtil
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtil
import com.driver.quiz.base.BaseActivity
import com.yx.driver.qmjkbs.R
import org.jetbrains.anko.startActivity

class ExamResultActivity : BaseActivity(){
    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val ad_frame_outside = findViewById<FrameLayout>(R.id.tifnwk)
        loadNative(this,ad_frame_outside)

        val rl_title_bar = findViewById<RelativeLayout>(R.id.rqqrs)
        StatusBarUtil.setPaddingSmart(this,rl_title_bar)
        val remainingTime = intent.getLongExtra("remainingTime", 0)

        // Time used is the 2700-second limit minus the seconds left. With 600 left this gives
        // 2100, shown as 35分00秒, and a missing extra gives the full 2700.
        val time = 45 * 60 - remainingTime
        findViewById<TextView>(R.id.wzblo_upbebce).text = convertSecondsToMinSec(time);

        val score = intent.getIntExtra("score", 0)
        findViewById<TextView>(R.id.pzft).text = score.toString()
        // A score of 90 or more passes. A score of 89, or a missing score read as 0, shows the
        // fail label.
        if(score >= 90){
            findViewById<TextView>(R.id.otggr).text = "及格"
        }else{
            findViewById<TextView>(R.id.otggr).text = "不及格"
        }

        findViewById<ImageView>(R.id.vbwnw_umalg).setOnClickListener {
            finish()
        }
        val tvRetake = findViewById<TextView>(R.id.dohz)
        ClickUtil.doubleClick(tvRetake, object : ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(this@ExamResultActivity){
                    startActivity<DriverQuizActivity>("subject_type" to SpUtils.getInt("subject", 1))
                    finish()
                }
            }

        })
        val tv_suijicaoshi = findViewById<TextView>(R.id.hpadt_tdyhma)
        ClickUtil.doubleClick(tv_suijicaoshi, object : ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(this@ExamResultActivity){
                    startActivity<DriverQuizActivity>(
                        "exam_type" to 2,
                        "subject_type" to SpUtils.getInt("subject", 1),
                        "sort_type" to "rand"
                    )
                    finish()
                }
            }

        })
    }

    override fun setLayoutId(): Int {
        return R.layout.ozep_hkxinl_pixfln
    }
    /**
     * Splits seconds into whole minutes and zero-padded seconds, so 125 becomes 2分05秒.
     */
    private fun convertSecondsToMinSec(totalSeconds: Long): String {
        return String.format("%d分%02d秒", totalSeconds / 60, totalSeconds % 60)
    }
}
