/*
 * Runs a driving-test question session: it fetches questions page by page over the network, shows
 * one at a time, grades each answer and keeps right and wrong counts on screen and in preferences.
 * initView reads the intent extras, wires the click handlers and calls initQuestion; initData then
 * calls queryPageList(true), whose coroutine fills questionList and calls startQuestion. Answering
 * calls reviewQuestion, which grades the answer, counts it the first time and then either stops,
 * shows an interstitial or schedules skipNextQuestion. currentTopic, processedQuestion,
 * questionList and the counters are shared by all of these. Any pending auto-advance in
 * countdownJob is cancelled before a manual move, so only one advance happens. When examType is 2,
 * a countdown timer runs and a result dialog ends the session.
 */
package com.driver.quiz.practice

import android.graphics.Color
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidx.basis.BasisTask
import com.common.utils.ClickUtil
import com.core.utils.ImageLoader
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtil
import com.core.utils.ToastUtil
import com.common.utils.isInternetAvailable
import com.driver.quiz.base.BaseActivity
import com.exam.adapter.AnswerOptionAdapter
import com.exam.dialog.ConfirmDialog
import com.exam.dialog.ExamResultDialog
import com.exam.dialog.QuestionNavDialog
import com.driver.quiz.practice.util.convertSecondsToMinSec
import com.driver.quiz.practice.util.getRightKey
import com.driver.quiz.practice.util.getTotalKey
import com.driver.quiz.practice.util.isMultipleQuestion
import com.driver.quiz.practice.util.processQuestions
import com.driver.quiz.practice.util.reviewAnswer
import com.driver.quiz.practice.util.shouldLoadNextPage
import com.dalvelio.quiz.ProcessedQuestion
import com.exam.ads.loadInter
import com.exam.ads.loadNative
import com.network.api.ApiFactory
import com.view.text.addTag
import com.view.text.config.TagConfig
import com.view.text.config.Type
import com.yx.driver.qmjkbs.R
import `in`.xiandan.countdowntimer.CountDownTimerSupport
import `in`.xiandan.countdowntimer.OnCountDownTimerListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.internals.AnkoInternals

class DriverQuizActivity : BaseActivity() {


    /**
     * Each time the screen pauses, true is written under the "isFirst" preference key.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst", true)
    }


    /**
     * Holds the options of the current question; setAnswerState switches it between picking
     * options and showing the graded result.
     */
    private val answerOptionAdapter = AnswerOptionAdapter()
    /**
     * 45 * 60 * 1000 = 2,700,000 ms in total, with a tick every 1000 ms; initQuestion starts it
     * only when examType is 2.
     */
    internal val mTimer = CountDownTimerSupport(45 * 60 * 1000L, 1000L)
    /**
     * First assigned in startQuestion after the first page arrives; the option click listener and
     * reviewQuestion read it, so no option tap can be handled before then.
     */
    internal lateinit var processedQuestion: ProcessedQuestion
    /**
     * Set from each successful response: 100 when examType is 2, 999999 when it is 3, otherwise
     * the server total. It stays 0 until the first response.
     */
    internal var totalTopic = 0
    /**
     * Zero-based index into questionList; the counter label shows currentTopic + 1, so index 0
     * reads "1/100".
     */
    internal var currentTopic = 0
    /**
     * Raised only the first time a question is reviewed, while its isDone flag is still false.
     */
    internal var successTopicNum = 0
    internal var errorTopicNum = 0

    /**
     * The most recent page request coroutine; onDestroy cancels it.
     */
    private var pageJob: Job? = null

    /**
     * One-based page number: reset to 1 on the initial load, raised before each further request
     * and lowered again when that request fails.
     */
    private var pagenum: Int = 1    //起始页
    private var pagesize: Int = 100 //每页条数
    private var type: String = "C1"
    private var subject: String = "1"
    private var sort: String = "normal"
    private var chapter: String = ""

    internal val questionList = mutableListOf<ProcessedQuestion>()
    internal var remainingTime = 0L
    /**
     * With 10, the questions numbered 10, 20, 30 and so on (counting from 1) show an interstitial
     * before advancing.
     */
    private var loadInterNum = 10
    /**
     * In mock exam mode the result dialog opens once the error count equals this value exactly.
     */
    private var failAnswerNum = 11
    /**
     * Read from EXTRA_EXAM_TYPE; the value 2 turns on the timer, the fixed 100 questions and the
     * result dialog on back.
     */
    internal var examType = 1
    /**
     * Delay in milliseconds before the automatic move to the next question after a correct answer.
     */
    private var defaultSkipTime = 3000L
    private var countdownJob: Job? = null // 用于控制自动跳转题目的协程

    /**
     * Keeps the error-limit dialog from opening more than once per session.
     */
    private var isShowedFailDialog = false
    private var isLoadingNextPage = false // 标记是否正在加载下一页数据
    /**
     * Preference keys from getRightKey and getTotalKey for the current examType; initView sets
     * them before any review can write under them.
     */
    internal var storeRightKey = ""
    internal var storeTotalKey = ""
    /**
     * Intent extra keys that initView reads.
     */
    companion object {
        const val EXTRA_EXAM_TYPE = "exam_type"
        const val EXTRA_SORT_TYPE = "sort_type"
        const val EXTRA_SUBJECT_TYPE = "subject_type"
    }

    override fun setLayoutId(): Int {
        return R.layout.caps_prfcy
    }

    /**
     * The extras are read before initQuestion runs, because initQuestion branches on examType.
     */
    override fun initView(savedInstanceState: Bundle?) {

        SpUtils.set("isFirst1", true)
        loadNative(this, findViewById<FrameLayout>(R.id.evixw))
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.moxuebc))

        // Without the extra the session runs with examType 1.
        examType = intent.getIntExtra(EXTRA_EXAM_TYPE, 1)
        // With no sort extra the default "normal" order is kept.
        sort = intent.getStringExtra(EXTRA_SORT_TYPE) ?: sort
        // The subject extra arrives as an Int and is sent to the list request as a string, "1" by
        // default.
        subject = intent.getIntExtra(EXTRA_SUBJECT_TYPE, 1).toString()


        // Maps the stored vehicle label to the type code sent with the list request; an unknown
        // label keeps "C1".
        when (SpUtils.getString("type", "小车")) {
            "小车" -> type = "C1"
            "客车" -> type = "A1"
            "货车" -> type = "A2"
            "摩托车" -> type = "D"
        }
        storeTotalKey= getTotalKey(examType)
        storeRightKey= getRightKey(examType)
        findViewById<RecyclerView>(R.id.tfujai_mxvuwtj).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.tfujai_mxvuwtj).adapter = answerOptionAdapter
        initQuestion()


        val ivBack = findViewById<ImageView>(R.id.evsgch_dasmuj)
        // In mock exam mode the back icon opens the result dialog instead of closing the screen.
        ClickUtil.doubleClick(ivBack, object : ClickUtil.OnEvent {
            override fun onEventClick() {
                if (examType == 2) {
                    showFailAnswerDialog()
                } else {
                    finish()
                }
            }
        })

        // Confirms the picks for a multiple-choice question; multipleButtonShow shows this view
        // only for unanswered multiple-choice questions.
        val tvDoneQuestion = findViewById<TextView>(R.id.ckwjfqe_rejxd)
        ClickUtil.doubleClick(tvDoneQuestion, object : ClickUtil.OnEvent {
            override fun onEventClick() {

                reviewQuestion()
            }
        })
        val tvSkipQuestion = findViewById<TextView>(R.id.nbma)
        ClickUtil.doubleClick(tvSkipQuestion, object : ClickUtil.OnEvent {
            override fun onEventClick() {

                // Drops any scheduled auto-advance first, so it cannot fire while the dialog is
                // open. The exam timer is paused while the dialog is showing.
                cancelCountdownJob()
                if (countdownJob == null) {
                    if (examType == 2) {
                        mTimer.pause()
                    }

                    val confirmDialog = ConfirmDialog(this@DriverQuizActivity)
                    confirmDialog.setOnSelectButtonListener(object :
                        ConfirmDialog.OnSelectQuitListener {
                        // The cancel callback marks the current question done and moves on at
                        // once; the sure callback only hides nzesuqo and stays on the question.
                        override fun cancel() {
                            if (examType == 2) {
                                mTimer.resume()
                            }
                            skipNextQuestion(true)


                        }

                        override fun sure() {
                            if (examType == 2) {
                                mTimer.resume()
                            }
                            findViewById<LinearLayout>(R.id.nzesuqo).setVisibility(View.GONE)


                        }
                    })
                    confirmDialog.show()


                }

            }

        })
        val tvFinish = findViewById<TextView>(R.id.bvyskj)
        ClickUtil.doubleClick(tvFinish, object : ClickUtil.OnEvent {
            override fun onEventClick() {
                // Shows an interstitial, then the result dialog with its continue option.
                loadInter(this@DriverQuizActivity) { showFailAnswerDialog() }

            }

        })

        val tvTopicSheet = findViewById<TextView>(R.id.nndngcy_kpui)
        ClickUtil.doubleClick(tvTopicSheet, object : ClickUtil.OnEvent {
            override fun onEventClick() {

                // While the question sheet is open, the exam timer and any auto-advance are
                // stopped; toDismiss resumes the timer.
                loadInter(this@DriverQuizActivity) {


                    mTimer.pause()
                    cancelCountdownJob()
                    val sheetDialog = QuestionNavDialog(
                        this@DriverQuizActivity,
                        questionList,
                        currentTopic, successTopicNum, errorTopicNum
                    )

                    sheetDialog.setClickListen(object : QuestionNavDialog.OnClickListen {
                        override fun toPre() {
                            showPreNext()
                            if (currentTopic > 0) {
                                currentTopic--
                                processedQuestion = questionList[currentTopic]
                                findViewById<TextView>(R.id.nndngcy_kpui).setText("${currentTopic + 1}/${totalTopic}")
                                startQuestion()
                            }
                        }

                        override fun toNext() {
                            showPreNext()
                            // Both checks must pass: with totalTopic 100 and currentTopic 99
                            // nothing moves, and nextIsLoaded may start a page request when the
                            // next question is not loaded yet.
                            if (currentTopic < totalTopic - 1 && nextIsLoaded()) {
                                currentTopic++
                                processedQuestion = questionList[currentTopic]
                                findViewById<TextView>(R.id.nndngcy_kpui).setText("${currentTopic + 1}/${totalTopic}")
                                startQuestion()
                            }
                        }


                        override fun toDismiss() {
                            mTimer.resume()

                        }

                        override fun toQuestion(index: Int) {
                            showPreNext()
                            // The jump goes to any loaded question the sheet passes in, also from the last one.
                            if (index < questionList.size) {
                                currentTopic = index
                                processedQuestion = questionList[currentTopic]
                                findViewById<TextView>(R.id.nndngcy_kpui).setText("${currentTopic + 1}/${totalTopic}")
                                startQuestion()

                            }

                        }

                    })

                    sheetDialog.show()
                }


            }

        })

        val tvPreQuestion = findViewById<TextView>(R.id.nfyx_jdey)
        ClickUtil.doubleClick2(tvPreQuestion, object : ClickUtil.OnEvent {
            override fun onEventClick() {

                // Any pending auto-advance is cancelled before the manual move, so the two cannot
                // both change currentTopic.
                loadInter(this@DriverQuizActivity) {


                                cancelCountdownJob()
                                showPreNext()
                                if (currentTopic > 0) {
                                    currentTopic--
                                    processedQuestion = questionList[currentTopic]
                                    findViewById<TextView>(R.id.nndngcy_kpui).setText("${currentTopic + 1}/${totalTopic}")
                                    startQuestion()


                            }

                }


            }

        })
        val tvNextQuestion = findViewById<TextView>(R.id.uefeky)
        ClickUtil.doubleClick2(tvNextQuestion, object : ClickUtil.OnEvent {
            override fun onEventClick() {

                loadInter(this@DriverQuizActivity) {

                    cancelCountdownJob()
                    showPreNext()
                    // Moves forward only when the question after the current one exists and is
                    // loaded; otherwise nextIsLoaded shows a wait message.
                    if (currentTopic < totalTopic - 1 && nextIsLoaded()) {
                        currentTopic++
                        processedQuestion = questionList[currentTopic]
                        findViewById<TextView>(R.id.nndngcy_kpui).setText("${currentTopic + 1}/${totalTopic}")
                        startQuestion()
                    }
                }


            }

        })

    }

    override fun initData() {
        // Nothing is shown until this request returns, because startQuestion is called from its
        // callback.
        queryPageList(true)
    }

    /**
     * Sets up the timer views and the timer for mock exam mode, resets the score labels and
     * installs the option tap rule.
     */
    private fun initQuestion() {

        if (examType == 2) {

            findViewById<TextView>(R.id.barro).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.pitow).setVisibility(View.VISIBLE)
            // totalTopic is still 0 here, so before the first response the counter reads "1/0".
            findViewById<TextView>(R.id.nndngcy_kpui).setText("${currentTopic + 1}/${totalTopic}")
            mTimer.setOnCountDownTimerListener(object : OnCountDownTimerListener {
                override fun onTick(millisUntilFinished: Long) {
                    // Whole seconds left, e.g. 2,699,000 ms gives 2699 seconds before formatting.
                    remainingTime = millisUntilFinished / 1000
                    findViewById<TextView>(R.id.barro).text =
                        "倒计时" + remainingTime.convertSecondsToMinSec()
                    findViewById<TextView>(R.id.barro).invalidate()
                }

                override fun onFinish() {
                    remainingTime = 0
                    findViewById<TextView>(R.id.barro).text =
                        "倒计时" + remainingTime.convertSecondsToMinSec()
                    // When time runs out, the result dialog opens without its continue option.
                    showFailAnswerDialog(false)
                }

                override fun onCancel() {


                }
            })
            mTimer.start()
        } else {
            findViewById<TextView>(R.id.barro).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.pitow).setVisibility(View.GONE)
        }

        showPreNext()
        findViewById<TextView>(R.id.qesvmgv_kldva).setText("0")
        findViewById<TextView>(R.id.gizfi).setText("0")
        // A tap on an unanswered single-choice question grades it at once. For a multiple-choice
        // or an already done question, the tapped row is only redrawn, so multiple answers wait
        // for the confirm button.
        answerOptionAdapter.setOnItemClickListener { adapter, view, position ->
            if (!processedQuestion.isMultipleQuestion() && !processedQuestion.isDone) {
                reviewQuestion()
            } else {
                answerOptionAdapter.notifyItemChanged(position)
            }

        }
    }


    /**
     * Redraws the screen for questionList[currentTopic] in answering mode; a question already done
     * is then reviewed again, and its counts are not raised again because isDone is true.
     */
    internal fun startQuestion() {

        // This covers a move past the loaded questions, such as an auto-advance into a page still
        // loading; currentTopic keeps the new value.
        if (currentTopic >= questionList.size) {
            ToastUtil.showShort("数据加载中，请稍候")
            return
        }

        processedQuestion = questionList[currentTopic]
        multipleButtonShow()
        // The tag picks one of three images: at most two options, an answer with a comma, or any
        // other case. With four options and the answer "A,C" the second image is used.
        if (processedQuestion.options.size <= 2) {
            findViewById<AppCompatTextView>(R.id.zjmob).text = processedQuestion.question
            val tagConfig = TagConfig(Type.IMAGE)
            tagConfig.setImageResource(R.mipmap.wtizz_dttzgwo)
            tagConfig.setMarginRight(12)
            findViewById<AppCompatTextView>(R.id.zjmob).addTag(tagConfig)
        } else if (processedQuestion.answer.contains(",")) {
            findViewById<AppCompatTextView>(R.id.zjmob).text = processedQuestion.question
            val tagConfig = TagConfig(Type.IMAGE)
            tagConfig.setImageResource(R.mipmap.spbyofr_vjtt)
            tagConfig.setMarginRight(12)
            findViewById<AppCompatTextView>(R.id.zjmob).addTag(tagConfig)
        } else {
            findViewById<AppCompatTextView>(R.id.zjmob).text = processedQuestion.question
            val tagConfig = TagConfig(Type.IMAGE)
            tagConfig.setImageResource(R.mipmap.zozooif_bgevxy_nfaqgz)
            tagConfig.setMarginRight(12)
            findViewById<AppCompatTextView>(R.id.zjmob).addTag(tagConfig)
        }

        // Resets the adapter to picking mode with the new options; the result views below are
        // hidden until a review.
        answerOptionAdapter.setNewInstance(processedQuestion.options)
        answerOptionAdapter.setAnswerState(false)

        findViewById<ConstraintLayout>(R.id.efnejuq_rcni).visibility = View.GONE
        // nzesuqo is visible only while both BasisTask flags are on; reviewQuestion applies the
        // same check.
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
            findViewById<LinearLayout>(R.id.nzesuqo).visibility =
                View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.nzesuqo).visibility =
                View.GONE
        }

        findViewById<TextView>(R.id.qwrha_lmennij).visibility =
            View.GONE
        findViewById<ConstraintLayout>(R.id.ckrmtni).visibility =
            View.GONE

        // The pic value is asserted non-null; an empty value hides the image view.
        if (processedQuestion.pic!!.isEmpty()) {
            findViewById<ImageView>(R.id.lpfinpm).visibility = View.GONE
        } else {
            ImageLoader.loadImage(
                this,
                processedQuestion.pic,
                16f,
                findViewById<ImageView>(R.id.lpfinpm)
            )
            findViewById<ImageView>(R.id.lpfinpm).visibility = View.VISIBLE
        }
        showPreNext();
        findViewById<TextView>(R.id.nndngcy_kpui).setText("${currentTopic + 1}/${totalTopic}")

        // 检查该题是否已经做过，如果已经做过直接显示答案
        if (processedQuestion.isDone) {
            reviewQuestion()
        }
    }

    /**
     * Switches to result mode, shows the correct and chosen answers, grades the answer, counts it
     * the first time, and then decides whether to stop, show the fail dialog or an ad, or
     * auto-advance.
     */
    private fun reviewQuestion() {
        answerOptionAdapter.setAnswerState(true)
        answerOptionAdapter.notifyDataSetChanged()
        findViewById<ConstraintLayout>(R.id.efnejuq_rcni).visibility =
            View.VISIBLE

        findViewById<TextView>(R.id.yqwpr_wuou).text =
            "答案：" + processedQuestion.answer

        // Joins the optionKey of each selected option in adapter order, so picking A and C gives
        // "AC".
        var userAnswer = StringBuilder()
        answerOptionAdapter.data.forEach { bean ->
            if (bean.selected) {
                userAnswer.append(bean.optionKey)
            }
        }
        findViewById<TextView>(R.id.vxtualq_puhl).text =
            userAnswer

        // Outside mock exam mode each question adds to the persisted totals under the keys for
        // this examType once, when first reviewed. Mock exam totals are written only once, on submit.
        if(examType != 2 && !processedQuestion.isDone) {
            SpUtils.set(storeTotalKey, SpUtils.getInt(storeTotalKey, 0)+1)
        }

        // reviewAnswer decides whether the pick is correct; the right count and the stored right
        // total rise only on the first review.
        if (processedQuestion.reviewAnswer()) {
            if (!processedQuestion.isDone) {
                successTopicNum++
            }

            if(examType != 2 && !processedQuestion.isDone) {
                SpUtils.set(storeRightKey, SpUtils.getInt(storeRightKey, 0)+1)
            }
            // setBounds gives the drawable its intrinsic size, which setCompoundDrawablesRelative
            // needs in order to draw it.
            val drawable = ContextCompat.getDrawable(this, R.mipmap.jjxu_owvauh_cjpyok)
            drawable?.setBounds(
                0, 0, drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            findViewById<TextView>(R.id.nyacez).setCompoundDrawablesRelative(
                drawable,
                null,
                null,
                null
            )
            findViewById<TextView>(R.id.nyacez).text = "回答正确"
            findViewById<TextView>(R.id.nyacez).setTextColor(Color.parseColor("#2092FE"))

        } else {
            if (!processedQuestion.isDone) {
                errorTopicNum++
            }
            val drawable = ContextCompat.getDrawable(this, R.mipmap.npnj_zyca_lavyvf)
            drawable?.setBounds(
                0, 0, drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            findViewById<TextView>(R.id.nyacez).setCompoundDrawablesRelative(
                drawable,
                null,
                null,
                null
            )
            findViewById<TextView>(R.id.nyacez).text = "回答错误"
            findViewById<TextView>(R.id.nyacez).setTextColor(Color.parseColor("#FF5655"))

        }

        findViewById<TextView>(R.id.qwrha_lmennij).visibility =
            View.VISIBLE
        findViewById<ConstraintLayout>(R.id.ckrmtni).visibility =
            View.VISIBLE

        findViewById<NestedScrollView>(R.id.vfqn_qnxv).visibility =
            View.VISIBLE

        // Lets a long explanation scroll inside its TextView.
        findViewById<TextView>(R.id.kxvdsa).movementMethod = ScrollingMovementMethod()
        findViewById<TextView>(R.id.kxvdsa).text =
            processedQuestion.explain

        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
            findViewById<LinearLayout>(R.id.nzesuqo).visibility =
                View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.nzesuqo).visibility =
                View.GONE
        }

        findViewById<TextView>(R.id.qesvmgv_kldva).text =
            successTopicNum.toString()    //成功
        findViewById<TextView>(R.id.gizfi).text =
            errorTopicNum.toString()  //失败

        // 如果是最后一题，停止倒计时并停止自动跳转
        if (currentTopic + 1 >= totalTopic) {
            cancelCountdownJob()
            questionList[currentTopic].isDone = true
            return
        }

        // A revisited question stops here, so it cannot fire the fail dialog, an ad or another
        // auto-advance.
        if (processedQuestion.isDone) {
            return
        }
        // The equality check fires when the 11th error is counted, and only in mock exam mode.
        if (errorTopicNum == failAnswerNum && examType == 2 && !isShowedFailDialog) {
            isShowedFailDialog = true
            showFailAnswerDialog()
            return
        }

        // Every loadInterNum-th question (10, 20, 30… counting from 1) shows an interstitial first
        // and jumps only after it closes. Any pending auto-jump is cancelled before and after, so
        // only one advance happens. The question is done at once, so confirming it again while
        // the ad loads counts nothing.
        if ((currentTopic + 1) % loadInterNum == 0) {
            cancelCountdownJob()
            questionList[currentTopic].isDone = true
            loadInter(this) {

                            cancelCountdownJob()
                skipNextQuestion(true)
            }

            return
        }


        // 检查是否答对，只在未做过的题目中生效
        if (!processedQuestion.reviewAnswer()) {
            cancelCountdownJob()
            questionList[currentTopic].isDone = true
            // 作答错误，不自动跳转 显示解析供用户学习
            return // 直接返回，不启动自动跳转
        }


        //判断是否需要获取数据
        if (shouldLoadNextPage(
                currentTopic,
                pagesize,
                questionList,
                totalTopic,
                pagenum,
                isLoadingNextPage
            )
        ) {

            queryPageList(false)  // 预加载下一页数据

        }


        // 设置答对题目的自动跳转
        skipNextQuestion(false)
    }


    /**
     * Shows the session score; unanswered is totalTopic minus right minus wrong, e.g. 100 - 70 -
     * 12 = 18. showContinue is false only when the timer has run out.
     */
    internal fun showFailAnswerDialog(showContinue: Boolean = true) {
        // After cancelCountdownJob the field is null, so the dialog opens, and the exam timer is
        // paused while it shows.
        cancelCountdownJob()
        if (countdownJob == null) {
            mTimer.pause()
            val resultDialog = ExamResultDialog(
                this,
                remainingTime.convertSecondsToMinSec(),
                totalTopic - successTopicNum - errorTopicNum,
                successTopicNum,
                errorTopicNum, showContinue
            )
            resultDialog.setOnSelectButtonListener(object :
                ExamResultDialog.OnSelectQuitListener {
                // Stops everything, adds one to the stored total, and passes remainingTime and the
                // score to ExamResultActivity before closing this screen.
                override fun submit() {
                    loadInter(this@DriverQuizActivity) {

                        mTimer.stop()
                        cancelCountdownJob()
                        SpUtils.set(storeTotalKey, SpUtils.getInt(storeTotalKey, 0)+1)
                        // A submitted mock exam counts as a pass when it has at least 90 correct
                        // answers, out of the fixed 100 questions set in queryPageList.
                        if (successTopicNum >= 90) {
                            SpUtils.set(storeRightKey, SpUtils.getInt(storeRightKey, 0)+1)
                        }

                        AnkoInternals.internalStartActivity(
                            this@DriverQuizActivity,
                            ExamResultActivity::class.java,
                            arrayOf(
                                "remainingTime" to remainingTime,
                                "score" to successTopicNum
                            )
                        )
                        finish()
                    }

                }

                // After an interstitial, resumes the timer and moves to the next question unless
                // the current one is the last.
                override fun toContinue() {

                    loadInter(this@DriverQuizActivity) {

                    // 继续考试，跳到下一题

                    mTimer.resume()
                    if (currentTopic + 1 < totalTopic) {
                        cancelCountdownJob()
                        skipNextQuestion(true)
                    }
                }
                }
            })
            resultDialog.show()
        }
    }

    /**
     * Marks the current question done before leaving it, so returning to it later replays the
     * review without counting it again. With nowJump false the move waits defaultSkipTime, 3000
     * ms, on the main thread.
     */
    internal fun skipNextQuestion(nowJump: Boolean) {
        questionList[currentTopic].isDone = true
        if (nowJump) {
            currentTopic++
            startQuestion()
        } else {
            countdownJob = CoroutineScope(Dispatchers.Main).launch {
                delay(defaultSkipTime) // 倒计时时间到，自动跳转下一题
                currentTopic++
                startQuestion()
                // Clears the field once the delayed move is done, so later checks that
                // countdownJob is null see no advance pending.
                cancelCountdownJob()
            }
        }

    }


    /**
     * Can be called any number of times; it leaves countdownJob null whether or not a job was
     * pending.
     */
    internal fun cancelCountdownJob() {
        countdownJob?.cancel()
        countdownJob = null
    }


    private fun multipleButtonShow() {
        // 仅未做过的多选题显示确认作答按钮
        if (processedQuestion.isDone) {
            findViewById<TextView>(R.id.ckwjfqe_rejxd).visibility = View.GONE
        } else if (processedQuestion.isMultipleQuestion()) {
            findViewById<TextView>(R.id.ckwjfqe_rejxd).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.ckwjfqe_rejxd).visibility = View.GONE
        }

    }

    /**
     * True when the question after the current one is loaded. Otherwise the user is told to wait
     * and the next page is asked for, so a later tap can move on.
     */
    private fun nextIsLoaded(): Boolean {
        // With 100 questions loaded and currentTopic 99, 99 + 1 is not below 100, so the wait
        // message shows and the next page is asked for.
        if (currentTopic + 1 < questionList.size) return true
        ToastUtil.showShort("数据加载中，请稍候")
        queryPageList(false)
        return false
    }

    /**
     * Shows the previous button from the second question on, and the next button up to the
     * question before the last. Before the first load totalTopic is 0, so the next button is
     * hidden.
     */
    internal fun showPreNext() {
        if (currentTopic > 0) {
            findViewById<TextView>(R.id.nfyx_jdey).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.nfyx_jdey).visibility = View.GONE
        }
        if (currentTopic < totalTopic - 1) {
            findViewById<TextView>(R.id.uefeky).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.uefeky).visibility = View.GONE
        }
    }

    /**
     * With isInitialLoad true, page 1 replaces the list and the first question is shown. Otherwise
     * the next page is appended, and the call is skipped while a load is already running.
     */
    private fun queryPageList(isInitialLoad: Boolean = false) {

        // Without a network connection it returns before changing pagenum or the loading flag; on
        // the initial load no question is then shown.
        if (!isInternetAvailable()) {
            ToastUtil.showShort("当前网络错误，请检查网络")
            return
        }

        // 如果是初始加载，重置页码
        if (isInitialLoad) {
            pagenum = 1
        } else {
            // 如果是加载更多，增加页码
            if (isLoadingNextPage) return // 防止重复加载
            pagenum++
        }

        // Set before the request starts and cleared in finally, so nextIsLoaded and
        // shouldLoadNextPage cannot start a second request meanwhile.
        isLoadingNextPage = true

        pageJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val key = SpUtils.getString("appkey")
                val response =
                    ApiFactory(3).service.dalveLioList(key, type, subject, pagesize.toString(), pagenum.toString(), sort, chapter)
                if (response.status == 0 && response.result != null) {
                    val result = response.result!!
                    // totalTopic comes from examType, not from the list size, so the counter can
                    // show a total larger than what is loaded.
                    totalTopic = when (examType) {
                        2 -> 100
                        3 -> 999999
                        else -> result.total
                    }

                    if (isInitialLoad) {
                        questionList.clear()
                    }


                    // In mock exam mode only the first 100 questions of page 1 are kept; later
                    // pages add nothing to the list.
                    if (examType == 2) {
                        if (isInitialLoad) {
                            questionList.addAll(result.list.take(100).processQuestions())
                        }
                    } else {
                        questionList.addAll(result.list.processQuestions())
                    }




                } else if (!isInitialLoad) {
                    // A response with a non-zero status or no result undoes the page increase, so
                    // the same page is asked for again next time.
                    pagenum-- // 加载失败，恢复页码
                }
                // 如果是初始加载，启动第一题
                if (isInitialLoad) {
                    // This also runs after a failed initial response; with an empty list
                    // startQuestion only shows the wait message.
                    startQuestion()
                }
            } catch (e: Exception) {
                // 如果加载失败，恢复页码
                if (!isInitialLoad) {
                    pagenum--
                } else if (e !is CancellationException) {
                    ToastUtil.showShort("当前网络错误，请检查网络")
                }
                e.printStackTrace()
            } finally {
                isLoadingNextPage = false
            }
        }
    }


    override fun onBackPressed() {
        // Back behaves like the back icon: in mock exam mode it opens the result dialog instead of
        // closing.
        if (examType == 2) {
            showFailAnswerDialog()
        } else {
            finish()
        }

    }


    /**
     * Stops the page request, the auto-advance and the exam timer so none calls back into a
     * destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        pageJob?.cancel()
        cancelCountdownJob()
        mTimer.stop()
    }


}
