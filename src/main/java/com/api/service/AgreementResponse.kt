/*
 * Response shape: an integer code and a nullable list of nullable protocol configs.
 */
package com.api.service

import com.dalvelio.quiz.AppProtocolConfig

data class AgreementResponse(
    val code: Int = 0,
    val data: List<AppProtocolConfig?>? = null
)
