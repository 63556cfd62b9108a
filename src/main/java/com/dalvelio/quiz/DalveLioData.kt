/*
 * One raw question as found in Result.list; option1 to option4 and pic may be null, while the
 * question, answer, explanation, type and chapter are always present.
 */
package com.dalvelio.quiz

data class DalveLioData(
    val question: String,
    val option1: String?,
    val option2: String?,
    val option3: String?,
    val option4: String?,
    val answer: String,
    val explain: String,
    val pic: String?,
    val type: String,
    val chapter: String
)
