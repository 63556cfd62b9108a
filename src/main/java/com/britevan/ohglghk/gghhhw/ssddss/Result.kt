/*
 * Carries total, paging, subject, type and sort values alongside a list of DalveLioData records.
 */
package com.britevan.ohglghk.gghhhw.ssddss

data class Result(
    val total: Int,
    val pagenum: Int,
    val pagesize: Int,
    val subject: Int,
    val type: String,
    val sort: String,
    val list: List<DalveLioData>
)
