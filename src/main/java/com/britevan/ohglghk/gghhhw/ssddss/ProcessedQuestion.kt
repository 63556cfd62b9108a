/*
 * Question whose options are AnswerBean objects; mutable isDone and isRight default to false and
 * true.
 */
package com.britevan.ohglghk.gghhhw.ssddss

data class ProcessedQuestion(
    val question: String,
    val options: List<AnswerBean>,
    val answer: String,
    val explain: String,
    val pic: String?,
    val type: String,
    val chapter: String,
    var isDone: Boolean = false,
    var isRight: Boolean = true
)
