/*
 * Application subclass that stores itself as a global context when created and keeps two flags
 * that only ever change from false to true.
 */
package com.app.main

import android.app.Application
import android.content.Context

class AppBootstrap : Application() {

    var networkStarted = false
        private set
    var thirdSdkStarted = false
        private set

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
    }

    fun initwork() {
        networkStarted = true
    }

    fun initThridSdk() {
        thirdSdkStarted = true
    }

    companion object {
        /**
         * Set in onCreate; reading it before the application is created throws.
         */
        lateinit var CONTEXT: Context
    }
}
