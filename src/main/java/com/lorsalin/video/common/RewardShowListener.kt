/*
 * Runs the base i behaviour, then reports rewarded_show with amount 0.0 in CNY and notifies
 * TaskManager, whether or not successToShow is true.
 */
package com.lorsalin.video.common

import com.`fun`.report.sdk.FunReportSdk
import com.lorsalin.video.ui.viewmodel.TaskManager

open class RewardShowListener : BaseAdEventListener() {
    override fun i(requestId: String?, successToShow: Boolean, reason: String?) {
        super.i(requestId, successToShow, reason)
        FunReportSdk.b().k("rewarded_show", 0.0, FunReportSdk.PaymentCurrency.CNY)
        TaskManager.onRewardedVideoShown()
    }
}
