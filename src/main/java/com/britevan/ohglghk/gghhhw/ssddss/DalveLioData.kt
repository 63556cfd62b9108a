/*
 * Describes one question: its text, four nullable option strings, answer, explanation, optional
 * picture, type and chapter.
 */
package com.britevan.ohglghk.gghhhw.ssddss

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
