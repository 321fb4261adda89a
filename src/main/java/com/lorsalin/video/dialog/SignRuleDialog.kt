/*
 * Reuses the dialog_message layout to show the fixed sign_rule_content text, and dismisses when
 * the close view is tapped.
 */
package com.lorsalin.video.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.doushua.video.sdd.R
import com.lorsalin.video.base.BaseDialog

/**
 * 签到规则弹窗
 */
class SignRuleDialog(activity: Activity) : BaseDialog(activity) {
    init {
        setContentView(R.layout.dialog_message)
        findViewById<TextView>(R.id.message).setText(R.string.sign_rule_content)
        findViewById<View>(R.id.close).setOnClickListener { dismiss() }
    }
}
