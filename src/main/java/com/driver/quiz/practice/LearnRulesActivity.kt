/*
 * Renders a rules page chosen by the intent title: one of four sections is made visible, and for
 * the misconceptions section twelve question headings get a colored tag span. A back icon finishes
 * the activity, and like the image screen it stores true under "isFirst1" at setup and under
 * "isFirst" on each pause.
 */
package com.driver.quiz.practice

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtil
import com.driver.quiz.base.BaseActivity
import com.yx.driver.qmjkbs.R

class LearnRulesActivity : BaseActivity() {

    /**
     * Runs on every pause, not only the first, so the flag is rewritten each time the screen
     * leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst1", true)
        val llTop = findViewById<RelativeLayout>(R.id.rqqrs)
        //动态设置顶部高度,沉浸式效果
        StatusBarUtil.setPaddingSmart(this, llTop)
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.huswqjs_pznc).text = title
        // Titles must match exactly; a null or unknown title matches no branch, so the sections
        // keep the visibility set in the layout and no headings are filled.
        when (title) {
            "学法减分常见误区" -> {
                findViewById<LinearLayout>(R.id.ulkblqc).visibility = View.VISIBLE
                // Only this branch calls setString, so the headings are styled for this title
                // alone.
                setString()

            }
            "学法减分政策解读" -> {
                findViewById<LinearLayout>(R.id.jvyb_wihe).visibility = View.VISIBLE
            }
            "了解平台审核规定" -> {
                findViewById<LinearLayout>(R.id.cpqqgv_nrfm).visibility = View.VISIBLE

            }
            "学法减分被驳回" -> {
                findViewById<LinearLayout>(R.id.zgujgpu_uvnoin).visibility = View.VISIBLE

            }
        }
        findViewById<ImageView>(R.id.vbwnw_umalg).setOnClickListener {
            finish()
        }
    }

    /**
     * Each heading is a SpannableString with one ForegroundColorSpan over its prefix; start and
     * end are character indexes, with the end excluded. For "一. 【关键问题】", index 2 is the space
     * after the dot and index 8 is the closing bracket, so [2, 9) colors the space, both brackets
     * and the four-character tag, leaving the numeral plain.
     */
    private fun setString() {
        val color = resources.getColor(R.color.gpebf)
        val span = SpannableString("一. 【关键问题】每个记分周期可以减6分这意味着什么?18分是不是每个周期的最高分值?")
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the color.
        span.setSpan(
            ForegroundColorSpan(color),
            2,
            9,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.rwvqmqf_jclmth).text = span
        val span1 = SpannableString("二. 【必看】持A、B驾照学法减分后，是否需要参加审验学习?")
        // This tag has two characters, so the closing bracket sits at index 6 and the end drops to
        // 7.
        span1.setSpan(
            ForegroundColorSpan(color),
            2,
            7,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.jjvf_kwdg).text = span1
        val span2 = SpannableString("三. 【解决疑惑】没有驾照，能否参加学法减分？")
        // Every remaining single-numeral heading uses a four-character tag, so each keeps the [2,
        // 9) range; a tag of another length would need new bounds.
        span2.setSpan(
            ForegroundColorSpan(color),
            2,
            9,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.nceege).text = span2
        val span3 = SpannableString("四. 【解读规定】驾照当前记分周期内被记多少分才可以进行学法减分?")
        span3.setSpan(
            ForegroundColorSpan(color),
            2,
            9,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.uqay_smvyxfo).text = span3
        val span4 = SpannableString("五. 【解读规定】驾照被记满分后，是否还有资格参加学法减分?")
        span4.setSpan(
            ForegroundColorSpan(color),
            2,
            9,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.owtk).text = span4
        val span5 = SpannableString("六. 【答案揭秘】已参加学法减分且减免了分数，未满12分是否还能再次参加?")
        span5.setSpan(
            ForegroundColorSpan(color),
            2,
            9,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.xugpdfo).text = span5
        val span6 = SpannableString("七. 【关键问题】学法减分只能针对电子监控抓拍的交通违法行为吗?")
        span6.setSpan(
            ForegroundColorSpan(color),
            2,
            9,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.bbxmb_dsaxgl).text = span6
        val span7 = SpannableString("八. 【疑问解答】参加“学法减分”后如何减分?减免分数有限制吗?")
        span7.setSpan(
            ForegroundColorSpan(color),
            2,
            9,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.mfhwzk_bkoe).text = span7
        val span8 = SpannableString("九. 【关键问题】无法参加“学法减分”，驾驶人名下未处理的交通违法行为记录是怎样?")
        span8.setSpan(
            ForegroundColorSpan(color),
            2,
            9,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.alfe).text = span8
        val span9 = SpannableString("十. 【答案揭秘】交通违法被记分且缴纳罚款，为什么不能参加“学法减分”?")
        span9.setSpan(
            ForegroundColorSpan(color),
            2,
            9,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.jcqseux).text = span9
        // The numeral 十一 takes two characters, which shifts the space to index 3 and the closing
        // bracket to index 9, hence [3, 10).
        val span10 = SpannableString("十一. 【实用指南】考试成绩合格，为什么会无效？")
        span10.setSpan(
            ForegroundColorSpan(color),
            3,
            10,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.qpwupms_odabyln).text = span10
        val span11 = SpannableString("十二. 【实用指南】完成1次学习后，可否随时申请参加考试?考前必读!")
        span11.setSpan(
            ForegroundColorSpan(color),
            3,
            10,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.psojkfi).text = span11

    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.msqh_zyxfzfv

    }


}
