/*
 * One page of questions: the total count, page number and size, subject, type and sort, plus the
 * DalveLioData list for that page.
 */
package com.dalvelio.quiz

data class Result(
    val total: Int,
    val pagenum: Int,
    val pagesize: Int,
    val subject: Int,
    val type: String,
    val sort: String,
    val list: List<DalveLioData>
)
