/*
 * Builds a Retrofit ApiService with Gson conversion; type 1 uses the config base URL string, and
 * any other type uses the question base URL.
 */
package com.network.api

import com.app.main.AppBootstrap
import com.yx.driver.qmjkbs.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiFactory(type: Int) {

    val service: ApiService = Retrofit.Builder()
        .baseUrl(AppBootstrap.CONTEXT.getString(if (type == 1) R.string.config_base_url else R.string.question_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
