/*
 * Retrofit endpoints as suspend functions, so they must be called from coroutines. They cover a
 * paged question list with every parameter sent as a query string, a GET for agreement config, and
 * a POST that sends a ChannelConfig as a Gson body and returns UpdateResponse.
 */
package com.network.api

import com.api.service.AgreementResponse
import com.dalvelio.quiz.ApiResponse
import com.dalvelio.quiz.ChannelConfig
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    @GET("question/list")
    suspend fun dalveLioList(
        @Query("appkey") appkey: String,
        @Query("type") type: String,
        @Query("subject") subject: String,
        @Query("pagesize") pagesize: String,
        @Query("pagenum") pagenum: String,
        @Query("sort") sort: String,
        @Query("chapter") chapter: String
    ): ApiResponse

    @GET("config/agreement")
    suspend fun getAgreementConfig(): AgreementResponse

    @POST("config/get")
    suspend fun getUpdate(@Body bean: ChannelConfig): UpdateResponse
}
