/*
 * Response shape: code, message and nullable data holding configValue and status.
 */
package com.network.api

data class UpdateResponse(
    val code: Int = 0,
    val message: String = "",
    val data: UpdateData? = null
)

data class UpdateData(
    val configValue: String? = null,
    val status: Int = 0
)
