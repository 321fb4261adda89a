/*
 * Displays one web page in a WebView that fills the screen. start packs the title, url and
 * JavaScript switch into the Intent, and onCreate reads them back under the same keys.
 */
package com.lorsalin.video.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lorsalin.video.base.BaseActivity

/**
 * 网页页：标题栏显示 title，加载 url
 */
class WebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(KEY_TITLE)
        val webView = WebView(this)
        // JavaScript stays off unless the caller opts in; an Intent without the extra reads false.
        webView.settings.javaScriptEnabled = intent.getBooleanExtra(KEY_JS, false)
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // A missing url loads an empty string.
        webView.loadUrl(intent.getStringExtra(KEY_URL) ?: "")
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_URL = "url"
        private const val KEY_JS = "js"

        /**
         * No FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity.
         */
        fun start(context: Context, title: String, url: String, jsEnabled: Boolean = false) {
            context.startActivity(
                Intent(context, WebViewActivity::class.java)
                    .putExtra(KEY_TITLE, title)
                    .putExtra(KEY_URL, url)
                    .putExtra(KEY_JS, jsEnabled)
            )
        }
    }
}
