/*
 * Web page activity: views are wired in initView and the page loads in initData, which depends on
 * BaseActivity calling them in that order. Back moves through the WebView history before closing,
 * and the WebView is destroyed along with the activity.
 */
package com.driver.quiz.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.driver.quiz.base.BaseActivity
import com.yx.driver.qmjkbs.R

/** In-app web page: title bar with back, and a WebView on the "url" extra. */
class WebActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun setLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.web_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.web_title).text = intent.getStringExtra("title") ?: ""
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
