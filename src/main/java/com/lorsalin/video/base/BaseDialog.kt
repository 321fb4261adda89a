/*
 * Base for app dialogs that have no title bar and a transparent window background.
 */
package com.lorsalin.video.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

open class BaseDialog(context: Context) : Dialog(context) {
    init {
        // Runs before subclass init blocks call setContentView, and this window-feature request
        // must come before that call.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
