/*
 * Checks the quiz helpers on hand-built rows. raw() feeds processQuestions(), which turns each row
 * into a question with lettered options and correct flags. Later checks read those questions or
 * change their selections for reviewAnswer(). The paging rule, the time format, the progress-key
 * builders and the 90-point pass mark on the result screen and dialog are also covered. The key
 * test writes "subject" and "type" into SpUtils, so the keys it gets depend on that stored state.
 */
package com.yx.driver.qmjkbs

import android.content.Intent
import android.widget.TextView
import com.common.utils.SpUtils
import com.dalvelio.quiz.DalveLioData
import com.driver.quiz.practice.ExamResultActivity
import com.driver.quiz.practice.util.convertSecondsToMinSec
import com.driver.quiz.practice.util.getRightKey
import com.driver.quiz.practice.util.getTotalKey
import com.driver.quiz.practice.util.isMultipleQuestion
import com.driver.quiz.practice.util.processQuestions
import com.driver.quiz.practice.util.reviewAnswer
import com.driver.quiz.practice.util.shouldLoadNextPage
import com.exam.dialog.ExamResultDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the quiz jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = SCREEN)
class QuizRulesTest {
    /**
     * Fills up to four option slots from o, passing null for any slot past its end, so raw("错")
     * gives a row with no options at all; the question text, explanation and trailing fields are
     * fixed.
     */
    private fun raw(answer: String, vararg o: String?) =
        DalveLioData("题", o.getOrNull(0), o.getOrNull(1), o.getOrNull(2), o.getOrNull(3), answer, "解", null, "C1", "1")

    @Test
    fun processQuestionsBuildsOptionsPerQuestionShape() {
        // The four rows cover a judgment with no options, a single choice with mixed prefixes, a
        // two-letter answer, and a row with a null and an empty option; destructuring relies on
        // processQuestions keeping their order and count.
        val (judgment, single, multiple, missing) = listOf(
            raw("错"),
            raw("B", "A、左、右", "B、乙", "C: 丙", "丁"),
            raw("A,C", "A、甲", "B、乙", "C、丙", "D、丁"),
            raw("D", "A、甲", null, "", "D、丁"),
        ).processQuestions()
        // With no options, the answer "错" yields the generated pair A 正确 / B 错误 and is turned into
        // answer "B".
        assertEquals(listOf("A" to "正确", "B" to "错误"), judgment.options.map { it.optionKey to it.optionValue })
        assertEquals(listOf(false, true), judgment.options.map { it.correct })
        assertEquals("B" to "", judgment.answer to judgment.pic)
        assertFalse(judgment.isMultipleQuestion() || single.isMultipleQuestion())
        // Only the leading "A、" or "C: " prefix is cut, so "左、右" keeps its inner 、, and "丁", which
        // has no prefix, stays whole.
        assertEquals(listOf("左、右", "乙", "丙", "丁"), single.options.map { it.optionValue })
        assertEquals(listOf("B"), single.options.filter { it.correct }.map { it.optionKey })
        assertTrue(multiple.isMultipleQuestion())
        // The answer "A,C" is split at the comma into two correct options, which is what makes the
        // question count as multiple.
        assertEquals(listOf("A", "C"), multiple.options.filter { it.correct }.map { it.optionKey })
        // The null and empty slots are dropped, but the options that remain keep their letters A
        // and D instead of being renumbered.
        assertEquals(listOf("A", "D"), missing.options.map { it.optionKey })
    }

    @Test
    fun reviewAnswerNeedsTheExactSelection() {
        val (single, multiple) = listOf(raw("B", "A、甲", "B、乙", "C、丙"), raw("A,C", "A、甲", "B、乙", "C、丙")).processQuestions()
        // Each call resets both questions, so every option ends up selected exactly when its key
        // is among keys.
        fun pick(vararg keys: String) = listOf(single, multiple).forEach { q -> q.options.forEach { it.selected = it.optionKey in keys } }
        pick()
        assertFalse(single.reviewAnswer() || multiple.reviewAnswer())
        pick("B")
        assertTrue(single.reviewAnswer())
        pick("A")
        // "A" alone is wrong for the single question (answer B) and also wrong for the multiple
        // one, because it is only part of A,C.
        assertFalse(single.reviewAnswer() || multiple.reviewAnswer())
        pick("A", "C")
        assertTrue(multiple.reviewAnswer())
        pick("A", "B", "C")
        // A superset fails as well, so the selection must match the answer keys exactly.
        assertFalse(multiple.reviewAnswer())
    }

    @Test
    fun nextPageLoadsAtIndex98OfAPageOnlyWhenMoreIsLeft() {
        // A hundred identical rows stand in for one full page.
        val page = List(100) { raw("对") }.processQuestions()
        val two = page + page
        // Loading happens at index 98 of a 100-row page when the total exceeds what is loaded: 108
        // > 100 on page 1, and 250 > 200 at index 198 on page 2.
        assertTrue(shouldLoadNextPage(98, 100, page, 108, 1, false))
        assertTrue(shouldLoadNextPage(198, 100, two, 250, 2, false))
        assertFalse(shouldLoadNextPage(97, 100, page, 108, 1, false))
        assertFalse(shouldLoadNextPage(98, 100, page, 108, 1, true))
        // Index 97, a true last flag, or a total equal to the loaded count (100 or 200) must all
        // refuse to load.
        assertFalse(shouldLoadNextPage(98, 100, page, 100, 1, false))
        assertFalse(shouldLoadNextPage(198, 100, two, 200, 2, false))
        // Minutes are not wrapped into hours: 3725 s is 62 min 5 s, giving "62:05".
        assertEquals(listOf("45:00", "01:05", "62:05", "00:00"), listOf(2700L, 65L, 3725L, 0L).map { it.convertSecondsToMinSec() })
    }

    @Test
    fun progressKeysFollowModeVehicleTypeAndSubject() {
        // With default settings the suffix is xc_1; modes 1 and 3 give the lx_ prefix and mode 2
        // gives test_.
        assertEquals(listOf("lx_done_number_xc_1", "lx_done_right_xc_1", "test_done_number_xc_1", "test_done_right_xc_1"),
            listOf(getTotalKey(1), getRightKey(3), getTotalKey(2), getRightKey(2)))
        SpUtils.set("subject", 4)
        // The type is stored before each pair of keys is built; 三轮车 has no code of its own and
        // falls back to xc, like 小车.
        val keys = listOf("客车", "小车", "货车", "摩托车", "三轮车").map { SpUtils.set("type", it); getTotalKey(3) + " " + getRightKey(2) }
        assertEquals(listOf("kc", "xc", "hc", "mtc", "xc").map { "lx_done_number_${it}_4 test_done_right_${it}_4" }, keys)
    }

    @Test
    fun passMarkIs90() {
        // 90 and 89 sit on either side of the pass boundary, giving 及格 and 不及格.
        for ((score, word) in listOf(90 to "及格", 89 to "不及格")) {
            // remainingTime 2580 must be shown as 2分00秒, which is 2700 − 2580 = 120 seconds.
            val intent = Intent().putExtra("score", score).putExtra("remainingTime", 2580L)
            val result = Robolectric.buildActivity(ExamResultActivity::class.java, intent).setup().get()
            assertEquals(listOf(word, "$score", "2分00秒"), listOf(R.id.otggr, R.id.pzft, R.id.wzblo_upbebce).map { result.findViewById<TextView>(it).text.toString() })
            // The dialog gets score and 100 − score and must choose its pass title by the same 90
            // cutoff.
            val dialog = ExamResultDialog(result, "43:00", 0, score, 100 - score, true).apply { show() }
            assertEquals(if (score >= 90) "考试合格" else "考试不合格", dialog.findViewById<TextView>(R.id.huswqjs_pznc).text.toString())
        }
    }
}
