/*
 * Shows the practice screen for the subject given in the "subject" intent extra, along with the
 * stored vehicle type and a percentage read from preferences. initView passes the qfhxmn view to
 * loadNative, sets the title, fills the labels through refreshData and wires up the buttons. After
 * a vehicle type is confirmed, refreshData runs only inside the action handed to loadFull. Two
 * buttons share toNext, which opens DriverQuizActivity with the subject and closes this screen.
 */
package com.driver.quiz.practice

import android.os.Bundle
import com.exam.ads.loadFull
import com.exam.ads.loadInter
import com.exam.ads.loadNative
import com.exam.dialog.VehicleTypeDialog
import com.common.utils.ClickUtil
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtil
import com.driver.quiz.practice.util.getRightKey
import com.driver.quiz.practice.util.getTotalKey
import com.driver.quiz.base.BaseActivity
import com.yx.driver.qmjkbs.R
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.kcabko_uvapbe_usjj.*
import org.jetbrains.anko.startActivity

/**
 * description:科目一/科目四练习
 */

class SubjectPracticeActivity : BaseActivity() {

    private var subject = 1

    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst", true)
    }

    override fun setLayoutId(): Int {
        return R.layout.kcabko_uvapbe_usjj
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst1", true)
        // Runs before the title and listeners are set up.
        loadNative(this,findViewById(R.id.qfhxmn))
        StatusBarUtil.setPaddingSmart(this, rqqrs)
        subject = intent.getIntExtra("subject", 1)
        // Only 1 and 4 set a title; other values keep the layout's title.
        when (subject) {
            1 -> {
                huswqjs_pznc.text = "科目一练习"
            }
            4 -> {
                huswqjs_pznc.text = "科目四练习"
            }
        }

        refreshData()
        vbwnw_umalg.setOnClickListener {
            finish()
        }


        ClickUtil.doubleClick(suum_eelujb, object :ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(this@SubjectPracticeActivity,action = {
                    val dialog = VehicleTypeDialog(this@SubjectPracticeActivity)
                    dialog.setOnSelectButtonListener(object : VehicleTypeDialog.OnSelectQuitListener {
                        override fun sure() {
                            loadFull(this@SubjectPracticeActivity,action = {
                                refreshData()
                            })
                        }
                    })
                    dialog.show()
                })
            }

        })


        ClickUtil.doubleClick(ccvmw_lfxud, object :ClickUtil.OnEvent{
            override fun onEventClick() {
                toNext()
            }

        })

        ClickUtil.doubleClick(teyg_sreb, object :ClickUtil.OnEvent{
            override fun onEventClick() {
                toNext()
            }

        })

    }

    /**
     * Left empty, since all content is set up in initView.
     */
    override fun initData() {

    }

    internal fun refreshData() {
        // Uses index 1 for both keys. For example, 3 right out of 4 gives 3.0 / 4 * 100 = 75.0,
        // shown as "75.0%", and a total of 0 shows "0%".
        val totalKey = getTotalKey(1)
        val rightKey = getRightKey(1)
        if (SpUtils.getInt(totalKey,0) > 0) {
            val df = DecimalFormat("#0.0")
            val percent = df.format(SpUtils.getInt(rightKey,0).toDouble() / SpUtils.getInt(totalKey,0) * 100)
            gvvr.text = "$percent%"
        } else gvvr.text = "0%"
        // Unlike the mock-exam screen, only suum_eelujb gets the type, with "小车" as the default.
        suum_eelujb.text = SpUtils.getString("type","小车")
    }


    /**
     * Starts the quiz with subject_type only, then finishes so that Back does not return here.
     */
    private fun toNext() {
        loadFull(this,action = {
            startActivity<DriverQuizActivity>("subject_type" to subject)
            finish()
        })
    }
}
