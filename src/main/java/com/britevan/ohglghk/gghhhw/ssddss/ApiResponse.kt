/*
 * Wraps a message, an integer status and a nullable Result payload.
 */
package com.britevan.ohglghk.gghhhw.ssddss

data class ApiResponse(
    val msg: String,
    val result: Result?,
    val status: Int
)
