/*
 * Message dialog that fills dialog_message with reward_received, formatted with day and then
 * title, and dismisses when the close view is tapped.
 */
package com.lorsalin.video.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.doushua.video.sdd.R
import com.lorsalin.video.base.BaseDialog

/**
 * 签到奖励领取成功弹窗
 */
class RewardDialog(activity: Activity, day: Int, title: String) : BaseDialog(activity) {
    init {
        setContentView(R.layout.dialog_message)
        findViewById<TextView>(R.id.message).text = activity.getString(R.string.reward_received, day, title)
        findViewById<View>(R.id.close).setOnClickListener { dismiss() }
    }
}
