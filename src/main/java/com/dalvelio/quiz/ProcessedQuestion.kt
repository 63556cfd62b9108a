/*
 * A question whose options are held as a mutable AnswerBean list, with per-question state: isDone
 * starts false and isRight starts true until changed.
 */
package com.dalvelio.quiz

data class ProcessedQuestion(
    val question: String,
    val options: MutableList<AnswerBean>,
    val answer: String,
    val explain: String,
    val pic: String?,
    val type: String,
    val chapter: String,
    var isDone: Boolean = false,
    var isRight: Boolean = true
)
