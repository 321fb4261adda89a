/*
 * Stores the running Application for global access and initialises the SDK once per process, with
 * an id, key and channel built by SdkConfig.Builder.
 */
package com.lorsalin.video

import android.app.Application
import android.content.Context
import sdk.core.SdkConfig
import sdk.core.SdkManager

/**
 * 全局 Application 上下文
 */
val appContext: Context
    get() = App.instance

class App : Application() {
    companion object {
        lateinit var instance: App

        fun getContext(): Context = instance
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before SdkManager.init, because reading the lateinit instance while it is unset
        // throws.
        instance = this
        SdkManager.getInstance().init(
            this,
            SdkConfig.Builder()
                .setAppId("YOUR_APP_ID")
                .setAppKey("YOUR_APP_KEY")
                .setChannel("official")
                .build()
        )
    }
}
