/*
 * Shows a bottom-aligned dialog with a six-column grid of question numbers, counts of successful
 * and wrong questions, a progress label and previous/next buttons. Tapping a grid cell or one of
 * the buttons moves currentTopic, highlights it through the adapter's setCurrentIndex, and
 * refreshes the buttons and label through check(). Each move is then reported to the optional
 * OnClickListen. The same listener is told on every dismissal.
 */
package com.exam.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvelio.quiz.ProcessedQuestion
import com.exam.adapter.QuestionNumberAdapter
import com.exam.base.BaseDialog
import com.yx.driver.qmjkbs.R

/**
 * Bottom sheet for jumping between questions. It keeps its own copy of the current index, which
 * must stay within 0 until questionList.size - 1.
 */
class QuestionNavDialog(
    private val activity: Activity,
    private val questionList: MutableList<ProcessedQuestion>,
    private var currentTopic: Int,
    private val successTopicNum: Int,
    private val errorTopicNum: Int,
) : BaseDialog(activity) {

    private var onClickListen: OnClickListen? = null

    private var selectQuestionAdapter: QuestionNumberAdapter? = null
    override fun getContentViewId(): Int {
        return R.layout.krmfq_fmzphq
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bottom gravity, together with a width scale of 1, is what gives the dialog its
        // full-width sheet at the bottom of the screen.
        window!!.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
    }

    override fun init() {
        // check() runs before the adapter is set up, so the buttons and the "n/size" label already
        // match the index passed in.
        check()
        findViewById<TextView>(R.id.qesvmgv_kldva)!!.text = successTopicNum.toString()
        findViewById<TextView>(R.id.gizfi)!!.text = errorTopicNum.toString()
        findViewById<RecyclerView>(R.id.lzynqw_awrhuy)!!.layoutManager = GridLayoutManager(activity, 6)
        selectQuestionAdapter = QuestionNumberAdapter(activity)
        findViewById<RecyclerView>(R.id.lzynqw_awrhuy)!!.adapter = selectQuestionAdapter
        selectQuestionAdapter!!.setNewInstance(questionList)
        selectQuestionAdapter!!.setCurrentIndex(currentTopic)
        // The grid position is used directly as the question index, which holds because the
        // adapter was given questionList itself. For example, tapping the seventh cell sets
        // currentTopic to 6 and shows "7/N".
        selectQuestionAdapter!!.setOnItemClickListener { _, _, position ->
            currentTopic = position
            check()
            selectQuestionAdapter!!.setCurrentIndex(currentTopic)
            if (onClickListen != null) {
                onClickListen!!.toQuestion(currentTopic)
            }
        }
        findViewById<TextView>(R.id.nfyx_jdey)!!.setOnClickListener {
            // check() hides this button at index 0, so the guard only keeps the index from going
            // below zero. toPre() is still reported after it.
            if (currentTopic != 0) {
                currentTopic--
                selectQuestionAdapter!!.setCurrentIndex(currentTopic)
                check()
            }
            if (onClickListen != null) {
                onClickListen!!.toPre()
            }
        }
        findViewById<TextView>(R.id.uefeky)!!.setOnClickListener {
            // With 100 questions the last index is 99. At 99 the index stops and check() has
            // already hidden this button.
            if (currentTopic != questionList.size - 1) {
                currentTopic++
                selectQuestionAdapter!!.setCurrentIndex(currentTopic)
                check()
            }
            if (onClickListen != null) {
                onClickListen!!.toNext()
            }
        }
    }

    override fun dismiss() {
        // Dialog.cancel() goes through dismiss(), so toDismiss() is also reported when the user
        // taps outside the dialog.
        if (onClickListen != null) {
            onClickListen!!.toDismiss()
        }
        super.dismiss()
    }

    // 根据当前题号刷新上一题/下一题按钮和进度文字
    private fun check() {
        findViewById<TextView>(R.id.nfyx_jdey)!!.visibility = if (currentTopic != 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.uefeky)!!.visibility =
            if (currentTopic != questionList.size - 1) View.VISIBLE else View.GONE
        // The label is one-based: index 4 of 20 questions shows "5/20".
        findViewById<TextView>(R.id.nndngcy_kpui)!!.text = "${currentTopic + 1}/${questionList.size}"
    }

    fun setClickListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }


    /**
     * The listener gets toPre/toNext after the dialog has moved its own index, and toQuestion with
     * the tapped position.
     */
    interface OnClickListen {
        fun toPre()
        fun toNext()
        fun toDismiss()
        fun toQuestion(index: Int)
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 1f
    }

}
