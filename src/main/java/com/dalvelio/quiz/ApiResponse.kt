/*
 * Response envelope: a message, an Int status, and a Result payload that may be null.
 */
package com.dalvelio.quiz

data class ApiResponse(
    val msg: String,
    val result: Result?,
    val status: Int
)
