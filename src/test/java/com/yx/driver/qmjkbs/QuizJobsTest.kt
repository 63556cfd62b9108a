/*
 * Runs the quiz flows from the home screen after the agreement has been accepted in start, and
 * stop resets the ad switches and the server. quiz reads the top activity as DriverQuizActivity,
 * so a helper that calls it needs the quiz screen on top. answer picks options from the current
 * question's data and taps them by adapter position. sheetJump goes through the question-sheet
 * dialog's list, and loaded waits until the question list grows past a size. Counters are checked
 * through SpUtils keys built from mode, vehicle and subject, such as lx_done_number_xc_1.
 */
package com.yx.driver.qmjkbs

import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.androidx.basis.BasisTask
import com.common.utils.SpUtils
import com.driver.quiz.practice.DriverQuizActivity
import com.driver.quiz.practice.ExamResultActivity
import com.exam.dialog.ConfirmDialog
import com.exam.dialog.ExamResultDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Home, practice, mock exam and random quiz run from the launcher through the real screens and the stand-in question bank. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = SCREEN)
class QuizJobsTest {
    private lateinit var d: AppDriver
    private val quiz get() = d.activity as DriverQuizActivity

    @Before
    fun start() {
        d = AppDriver().launch()
        d.tap("同意").run(6)
    }

    @After
    fun stop() {
        BasisTask.setSwitches(false, false)
        d.close()
    }

    /**
     * Texts are trimmed before comparing. On failure the message is describe(), which lists
     * everything on screen.
     */
    private fun shown(vararg t: String) = assertTrue(d.describe(), d.texts().map { it.trim() }.containsAll(t.toList()))

    private fun text(id: Int) = d.activity!!.findViewById<TextView>(id)

    /** Opens the question sheet, taps number [pos] + 1 and closes the sheet. */
    private fun sheetJump(pos: Int) {
        d.tap("nndngcy_kpui")
        val rv = d.dialog!!.findViewById<RecyclerView>(R.id.lzynqw_awrhuy)
        // Only bound rows have a view holder, so the list is scrolled and allowed to settle first.
        // Otherwise the !! throws.
        rv.scrollToPosition(pos)
        d.run(0.5)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        d.back()
    }

    /** Taps the right options (or one wrong one) of the shown question, confirming a multiple choice. */
    private fun answer(right: Boolean) {
        val q = quiz.questionList[quiz.currentTopic]
        val list = d.activity!!.findViewById<RecyclerView>(R.id.tfujai_mxvuwtj)
        // A right answer taps every correct option, at most four. A wrong answer taps the first
        // incorrect one. An answer containing a comma marks a multiple choice, which needs
        // ckwjfqe_rejxd to confirm.
        q.options.indices.filter { q.options[it].correct == right }.take(if (right) 4 else 1).forEach {
            list.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
            d.run(1)
        }
        if (q.answer.contains(",")) d.tap("ckwjfqe_rejxd")
    }

    /** Lets the quiz get its first page (or, past [size] questions, its next) from the stand-in server. */
    private fun loaded(size: Int = 0) = d.until { quiz.questionList.size > size }

    @Test
    fun homeTabsVehicleTypeCountersAndSubject4Practice() {
        d.tap("pqez_cbfkflh")
        assertEquals(4, SpUtils.getInt("subject", 0))
        assertEquals(Color.WHITE, text(R.id.xerdq_punq).currentTextColor)
        assertEquals(text(R.id.jcresnq_ozknr).currentTextColor, text(R.id.bjkd).currentTextColor)
        d.tap("votri_qgjhao").tap("货车").tap("qweb")
        assertEquals("货车", SpUtils.getString("type"))
        shown("A2/B2")
        assertFalse(d.texts().contains("C1/C2/C3"))
        // Seeds practice at 5 done with 4 right, giving 80.0%, and tests at 3 taken with 2 passed,
        // giving 66.7%.
        SpUtils.set("lx_done_number_hc_4", 5)
        SpUtils.set("lx_done_right_hc_4", 4)
        SpUtils.set("test_done_number_hc_4", 3)
        SpUtils.set("test_done_right_hc_4", 2)
        d.tap("tjpydg")
        shown("科目四练习", "货车", "80.0%")
        d.back()
        shown("已做5题", "及格率66.7%")
        d.tap("tjpydg").tap("teyg_sreb")
        loaded()
        shown("1/4", "重载货车下长坡时，应当怎么做？")
        sheetJump(3)
        shown("4/4")
        sheetJump(0)
        shown("1/4", "重载货车下长坡时，应当怎么做？")
    }

    @Test
    fun chapterPracticeAnswersSkipsJumpsAndPages() {
        d.tap("tjpydg")
        shown("科目一练习", "小车", "0%")
        d.tap("teyg_sreb")
        loaded()
        shown("机动车在道路上行驶，实行右侧通行。", "正确", "错误", "1/108")
        d.tap("正确").run(1)
        shown("回答正确", "答案：A", "A", "道路交通安全法规定机动车、非机动车实行右侧通行。", "1/108")
        // After one right answer the pair reads 1 right and 0 wrong. After the wrong answer at
        // question 2 it reads 1 and 1.
        assertEquals("1" to "0", text(R.id.qesvmgv_kldva).text.toString() to text(R.id.gizfi).text.toString())
        // A right answer moves on by itself within 1.2 s. A wrong one stays, as 2/108 after 4 s
        // shows.
        d.run(1.2)
        shown("2/108", "6个月")
        d.tap("6个月").run(4)
        shown("回答错误", "答案：B", "2/108")
        assertEquals("1" to "1", text(R.id.qesvmgv_kldva).text.toString() to text(R.id.gizfi).text.toString())
        // Stepping back shows question 1 still answered, with the counters unchanged.
        d.tap("nfyx_jdey")
        shown("1/108", "回答正确")
        assertEquals("1" to "1", text(R.id.qesvmgv_kldva).text.toString() to text(R.id.gizfi).text.toString())
        assertEquals(2 to 1, SpUtils.getInt("lx_done_number_xc_1") to SpUtils.getInt("lx_done_right_xc_1"))
        d.tap("uefeky").tap("uefeky").tap("nbma")
        // Going forward twice and tapping nbma opens ConfirmDialog. 继续答题 keeps the quiz at 3/108,
        // while 跳过 moves on to 4/108.
        assertTrue(d.dialog is ConfirmDialog)
        d.tap("继续答题")
        shown("3/108")
        d.tap("nbma").tap("跳过")
        shown("4/108")
        sheetJump(53)
        shown("54/108", "确认作答")
        // Multiple choice needs each option tapped and then the confirm button, which shows the
        // answer ABD.
        d.tap("人行横道").tap("铁路道口").tap("隧道").tap("ckwjfqe_rejxd")
        shown("回答正确", "ABD")
        sheetJump(79)
        val pic = d.activity!!.findViewById<ImageView>(R.id.lpfinpm)
        // The question picture loads in the background, so the test waits for a drawable.
        d.until { pic.drawable != null }
        assertTrue(pic.visibility == View.VISIBLE && pic.drawable != null)
        sheetJump(99)
        // Only 100 questions are loaded so far, so next is refused with a toast and the quiz stays
        // at 100/108.
        d.tap("uefeky")
        assertEquals("数据加载中，请稍候", d.toasts.last())
        shown("100/108")
        sheetJump(98)
        answer(true)
        d.run(3)
        shown("100/108")
        // Waits for the second page, after which next reaches question 101.
        loaded(100).tap("uefeky")
        shown("101/108", "发生交通事故造成人身伤亡时，驾驶人首先应当怎么做？")
        d.back()
        // Questions 1, 2, 54 and 99 were answered, which makes four.
        shown("已做4题")
    }

    @Test
    fun mockExamFailDialogSubmitResultAndTimer() {
        d.tap("oitxht_clgmqh")
        shown("科目一模拟考试", "小车（C1/C2/C3）")
        d.tap("开始考试")
        loaded()
        d.run(1.5)
        // The exam starts at 45 minutes, so 1.5 s in, the timer reads 44:5x.
        assertTrue(d.describe(), text(R.id.barro).text.startsWith("倒计时44:5"))
        shown("1/100", "交卷")
        repeat(10) {
            answer(false)
            assertNull(d.dialog)
            // Ten wrong answers leave no dialog. The eleventh opens ExamResultDialog showing 11.
            d.tap("uefeky")
        }
        answer(false)
        assertTrue(d.dialog is ExamResultDialog)
        shown("考试不合格", "11", "继续考试")
        val at = quiz.currentTopic
        d.tap("继续考试")
        assertEquals(at + 1, quiz.currentTopic)
        d.tap("bvyskj")
        // Elapsed seconds are 2700 minus remainingTime. 65 s, for example, is shown as 1分05秒.
        val used = 45 * 60 - quiz.remainingTime
        d.tap("交卷")
        assertTrue(d.activity is ExamResultActivity)
        shown("0", "不及格", String.format("%d分%02d秒", used / 60, used % 60))
        // One exam taken and none passed.
        assertEquals(1 to 0, SpUtils.getInt("test_done_number_xc_1") to SpUtils.getInt("test_done_right_xc_1"))
        d.tap("随机考试")
        loaded()
        shown("1/100", "交卷")
        quiz.successTopicNum = 90
        // With 90 right and the full 45 minutes gone, time-out shows a pass, 00:00 and no 继续考试
        // button. Submitting scores 90, 及格 and 45分00秒.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(45))
        d.run(1)
        shown("考试合格", "00:00")
        assertFalse(d.texts().contains("继续考试"))
        d.tap("交卷")
        shown("90", "及格", "45分00秒")
        assertEquals(2 to 1, SpUtils.getInt("test_done_number_xc_1") to SpUtils.getInt("test_done_right_xc_1"))
    }

    @Test
    fun randomQuizLoadsNextPageAdvancesPastAnAdAndNeedsNetwork() {
        d.tap("dnqv")
        loaded()
        shown("1/999999")
        // The first page holds 100 questions, and answering question 99 right pulls the next page
        // for 108 in all.
        assertEquals(100, quiz.questionList.size)
        sheetJump(98)
        answer(true)
        d.run(3)
        shown("100/999999")
        loaded(100)
        assertEquals(108, quiz.questionList.size)
        sheetJump(9)
        BasisTask.setSwitches(true, true)
        // With ads switched on, a right answer on question 10 still reaches 11 within 1 s.
        answer(true)
        d.run(1)
        shown("11/999999")
        BasisTask.setSwitches(false, false)
        d.back()
        // With no active network, opening the random quiz shows the network toast and loads no
        // questions.
        shadowOf(d.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        d.tap("yzin").run(2)
        assertEquals("当前网络错误，请检查网络", d.toasts.last())
        assertTrue(quiz.questionList.isEmpty())
    }
}
