/*
 * Feedback form that stores entries locally as a JSON array in preferences. Submit reads the whole
 * list, appends the new entry with the current time, writes it back and closes the screen.
 * FeedbackHistoryActivity reads the same list through loadFeedback.
 */
package com.mobile.ui.settings

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.common.utils.SpUtils
import com.driver.quiz.base.BaseActivity
import com.google.gson.Gson
import com.yx.driver.qmjkbs.R

/** One stored feedback entry (time in ms). */
class FeedbackItem(val text: String = "", val time: Long = 0L)

/** Feedback form; entries are kept on the device under "feedback_history". */
class FeedbackActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.page_title).text = "意见反馈"
        findViewById<View>(R.id.page_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.feedback_submit).setOnClickListener {
            val text = findViewById<EditText>(R.id.feedback_input).text.toString().trim()
            // Input is trimmed first, so whitespace-only text counts as empty and nothing is
            // saved.
            if (text.isEmpty()) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show()
            } else {
                val list = loadFeedback()
                list.add(FeedbackItem(text, System.currentTimeMillis()))
                // The whole list is rewritten on every submission and keeps growing.
                SpUtils.set(KEY, Gson().toJson(list))
                Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun initData() {
    }

    companion object {
        const val KEY = "feedback_history"

        /** Stored entries, oldest first. */
        fun loadFeedback(): MutableList<FeedbackItem> {
            val json = SpUtils.getString(KEY)
            // A missing key and unparsable JSON both give an empty list; after bad JSON, the next
            // submit overwrites it.
            if (json.isEmpty()) return mutableListOf()
            return try {
                // Gson parses into an array, which is then copied into a mutable list.
                Gson().fromJson(json, Array<FeedbackItem>::class.java).toMutableList()
            } catch (e: Exception) {
                mutableListOf()
            }
        }
    }
}
