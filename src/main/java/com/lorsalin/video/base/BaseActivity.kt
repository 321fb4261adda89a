/*
 * Shared FragmentActivity base that the app's screens extend; it adds no behavior.
 */
package com.lorsalin.video.base

import androidx.fragment.app.FragmentActivity

open class BaseActivity : FragmentActivity()
