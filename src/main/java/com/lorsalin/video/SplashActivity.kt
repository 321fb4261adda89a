/*
 * Launch screen that places a SignFragment in the content area.
 */
package com.lorsalin.video

import android.os.Bundle
import com.lorsalin.video.base.BaseActivity
import com.lorsalin.video.ui.SignFragment

/**
 * 启动页：直接展示签到页
 */
class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state means the fragment manager already restored the fragment, and adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, SignFragment()).commit()
        }
    }
}
