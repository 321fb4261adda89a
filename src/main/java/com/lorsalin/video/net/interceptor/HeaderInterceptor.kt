/*
 * Adds a user-agent header to each OkHttp request once a background lookup of the WebView default
 * user agent has finished. The lookup starts at construction and waits five seconds on the IO
 * dispatcher, and any exception leaves the value null. Until then, requests keep their headers
 * unchanged.
 */
package com.lorsalin.video.net.interceptor

import android.webkit.WebSettings
import com.lorsalin.video.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    private var userAgent: String? = null

    init {
        // Resolve the WebView user agent off the main thread after a short delay
        MainScope().launch(Dispatchers.IO) {
            delay(5000)
            runCatching { userAgent = WebSettings.getDefaultUserAgent(App.getContext()) }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val headerBuilder = originalRequest.headers.newBuilder()
        // add appends rather than replaces, so a request that already has a user-agent header ends
        // up with two.
        userAgent?.let {
            headerBuilder.add("user-agent", it)
        }
        val requestBuilder = originalRequest.newBuilder()
        requestBuilder.headers(headerBuilder.build())
        return chain.proceed(requestBuilder.build())
    }
}
