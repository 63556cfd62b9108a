/*
 * Shows the mock-exam start screen for the subject given in the "subject" intent extra, along with
 * the stored vehicle type and a percentage read from preferences. initView sets the title, fills
 * the labels through refreshData and wires up the buttons, and initData sets the colored rule
 * text. When a vehicle type is confirmed in VehicleTypeDialog, refreshData runs again, so the
 * labels and percentage follow the newly stored "type". Both start buttons open DriverQuizActivity
 * with the same subject and then close this screen.
 */
package com.driver.quiz.practice

import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.exam.ads.loadFull
import com.exam.ads.loadInter
import com.exam.dialog.VehicleTypeDialog
import com.common.utils.ClickUtil
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtil
import com.driver.quiz.practice.util.getRightKey
import com.driver.quiz.practice.util.getTotalKey
import com.driver.quiz.base.BaseActivity
import com.yx.driver.qmjkbs.R
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.vttbrp_eiandq_lmclfd.*
import org.jetbrains.anko.startActivity

/**
 * description:考试模式
 */

class SubjectMockExamActivity : BaseActivity() {
    /**
     * Defaults to 1 when the extra is missing, and is forwarded as subject_type to
     * DriverQuizActivity.
     */
    internal var subject = 1

    override fun onPause() {
        super.onPause()
        // Written on every pause, including when either start button finishes this screen.
        SpUtils.set("isFirst", true)
    }

    override fun setLayoutId(): Int {
        return R.layout.vttbrp_eiandq_lmclfd
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst1", true)
        StatusBarUtil.setPaddingSmart(this, rqqrs)
        subject = intent.getIntExtra("subject", 1)
        // Only 1 and 4 set a title; any other value leaves the title from the layout.
        when (subject) {
            1 -> {
                huswqjs_pznc.text = "科目一模拟考试"
            }
            4 -> {
                huswqjs_pznc.text = "科目四模拟考试"
            }
        }

        refreshData()
        vbwnw_umalg.setOnClickListener {
            finish()
        }

        ClickUtil.doubleClick(suum_eelujb, object :ClickUtil.OnEvent{
            override fun onEventClick() {
                // The dialog is built inside the action handed to loadInter, so it appears only
                // when that action runs.
                loadInter(this@SubjectMockExamActivity,action = {
                    val dialog = VehicleTypeDialog(this@SubjectMockExamActivity)
                    dialog.setOnSelectButtonListener(object : VehicleTypeDialog.OnSelectQuitListener {
                        override fun sure() {
                            refreshData()
                        }
                    })
                    dialog.show()
                })
            }
        })

        ClickUtil.doubleClick(okdi_dsqcrge,object :ClickUtil.OnEvent{
            override fun onEventClick() {
                // Starts the quiz with subject_type only and then finishes, so Back does not
                // return to this screen.
                loadFull(this@SubjectMockExamActivity,action = {
                    startActivity<DriverQuizActivity>("subject_type" to subject)
                    finish()
                })
            }

        })

        ClickUtil.doubleClick(xnkrs,object :ClickUtil.OnEvent{
            override fun onEventClick() {
                // Unlike the other start button, this one also sends exam_type 2 and sort_type
                // "rand".
                loadFull(this@SubjectMockExamActivity,action = {
                    startActivity<DriverQuizActivity>("exam_type" to 2, "subject_type" to subject, "sort_type" to "rand")
                    finish()
                })
            }

        })
    }

    override fun initData() {
        val stringSpan = SpannableString("出题标准：模拟考试下不能修改答案，每错一题扣一分，错题累计超过10道，考试不用过，系统自动提醒交卷。")
        val colorSpan = ForegroundColorSpan(resources.getColor(R.color.icynp))
        // Colors characters 0 to 5, the label and colon in front of the rules.
        stringSpan.setSpan(colorSpan,0,5,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        yrlwi_lsccne.text = stringSpan
    }

    private fun setString() {
        suum_eelujb.text = SpUtils.getString("type","小车")
        // Reads "type" again with the same default, and a stored value outside the four cases
        // leaves yiyoj unchanged.
        when (SpUtils.getString("type","小车")) {
            "小车" -> yiyoj.text = "小车（C1/C2/C3）"
            "货车" -> yiyoj.text = "货车（A2/B2）"
            "摩托车" -> yiyoj.text = "摩托车（D/E/F）"
            "客车" -> yiyoj.text = "客车（A1/A3/B1）"
        }
    }

    internal fun refreshData() {
        setString()
        // Uses index 2 for both keys, while SubjectPracticeActivity reads index 1.
        val totalKey = getTotalKey(2)
        val rightKey = getRightKey(2)
        // The zero check avoids dividing by an empty total and shows "0%" instead. For example, 7
        // right out of 9 gives 7.0 / 9 * 100 = 77.77…, which "#0.0" formats as "77.8", shown as
        // "77.8%".
        if (SpUtils.getInt(totalKey,0) > 0) {
            val df = DecimalFormat("#0.0")
            val percent = df.format(SpUtils.getInt(rightKey,0).toDouble() / SpUtils.getInt(totalKey,0) * 100)
            gvvr.text = "$percent%"
        } else gvvr.text = "0%"
    }
}
