/*
 * Turns raw question records into display-ready questions with lettered options, judges a user's
 * picks, formats elapsed seconds and decides when to fetch the next page. processQuestions builds
 * a fixed true/false pair when all four option fields are null, and otherwise one option per
 * non-empty option string. Correctness comes from the comma-split answer. reviewAnswer then reads
 * the correct and selected flags those options carry, and isMultipleQuestion relies on the same
 * comma convention.
 */
package com.driver.quiz.practice.util

import com.dalvelio.quiz.AnswerBean
import com.dalvelio.quiz.DalveLioData
import com.dalvelio.quiz.ProcessedQuestion

/**
 * 驾考刷题页面的纯逻辑工具函数。
 */

/**
 * 把接口返回的 [DalveLioData] 列表转成页面可用的 [ProcessedQuestion] 列表。
 */
fun List<DalveLioData>.processQuestions(): List<ProcessedQuestion> {
    // Answer "A,C" gives the set {A, C}, so options A and C are flagged correct, ignoring case.
    return map { question ->
        val correctAnswers = question.answer.split(",").toSet()

        val options = ArrayList<AnswerBean>().apply {
            // For the fixed pair, an answer that is neither "对" nor "错" leaves both options
            // incorrect.
            if (isJudgmentQuestion(question)) {
                add(AnswerBean("A", "正确", question.answer == "对", false))
                add(AnswerBean("B", "错误", question.answer == "错", false))
            } else {
                listOf(
                    question.option1 to "A",
                    question.option2 to "B",
                    question.option3 to "C",
                    question.option4 to "D"
                ).forEach { (option, optionValue) ->
                    option?.takeIf { it.isNotEmpty() }?.let {
                        // "A、xxx" keeps only "xxx"; text with no separator is kept whole.
                        val content = splitOption(it).second
                        add(AnswerBean(optionValue, content, isCorrect(optionValue, correctAnswers), false))
                    }
                }
            }
        }

        ProcessedQuestion(
            question.question,
            options,
            if (isJudgmentQuestion(question)) {
                // Stored as a letter so it matches the fixed pair's optionValue; any answer other
                // than "对" maps to B.
                if (question.answer == "对") "A" else "B"
            } else {
                question.answer
            },
            question.explain,
            question.pic ?: "",
            question.type,
            question.chapter,
            false,
            true,
        )
    }
}

/** 当前题目是否为多选题：答案里包含逗号即为 true。 */
fun ProcessedQuestion.isMultipleQuestion(): Boolean = answer.contains(",")

/** 回顾判断：用户所选选项是否与正确选项完全一致。 */
fun ProcessedQuestion.reviewAnswer(): Boolean {
    // The set of correct options must equal the set of selected ones, so a missing or extra pick
    // fails.
    return if (isMultipleQuestion()) {
        options.filter { it.correct }.toSet() ==
                options.filter { it.selected }.toSet()
    } else {
        // Needs exactly one correct option, exactly one pick, and that pick correct, so an
        // unanswered question is false.
        options.filter { it.correct }.size == 1 &&
                options.filter { it.selected }.size == 1 &&
                options.find { it.selected }?.correct == true
    }
}

/**
 * 把总秒数转成「mm:ss」字符串。
 */
fun Long.convertSecondsToMinSec(): String {
    // 125 gives "02:05"; 3725 gives "62:05", since minutes are not capped at 59.
    val minutes = this / 60
    val seconds = this % 60
    return String.format("%02d:%02d", minutes, seconds)
}

// ---------- 内部辅助 ----------

/** 判断是否为判断题（所有 optionN 都为 null）。 */
private fun isJudgmentQuestion(question: DalveLioData): Boolean =
    listOf(question.option1, question.option2, question.option3, question.option4).all { it == null }

/** 把 "A、xxx" 或 "A: xxx" 拆成 (前缀, 正文) 二元组。 */
private fun splitOption(option: String): Pair<String, String> {
    // "、" is tried before ": "; with neither, the prefix is empty and the whole text is the body.
    val separator = listOf("、", ": ").firstOrNull { option.contains(it) } ?: return "" to option
    val parts = option.split(separator, limit = 2)
    return parts.first() to parts.getOrElse(1) { "" }
}

/** 选项字母是否在答案集合中（忽略大小写）。 */
private fun isCorrect(optionKey: String, correctAnswers: Set<String>): Boolean =
    correctAnswers.any { it.equals(optionKey, ignoreCase = true) }

/**
 * 是否需要自动加载下一页题目（需同时满足以下条件）：
 *   - `currentTopic % pageSize == 98`；
 *   - 本地已有题目数量 < 总题数；
 *   - 当前页码 < 总页数；
 *   - 当前没有正在加载中。
 */
fun shouldLoadNextPage(
    currentTopic: Int,
    pageSize: Int,
    questionList: List<ProcessedQuestion>,
    total: Int,
    pageNum: Int,
    isLoadingNextPage: Boolean,
): Boolean {
    // Ceiling division: total 250 with pageSize 100 gives 3 pages; with pageSize 100, topics 98
    // and 198 match the first test.
    val totalPage = (total + pageSize - 1) / pageSize
    return currentTopic % pageSize == 98 &&
        questionList.size < total &&
        pageNum < totalPage &&
        !isLoadingNextPage
}
