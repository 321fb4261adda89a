/*
 * Shows rewarded ads for one unit id through RewardAd. The lazily created shared instance also
 * keeps a list of ad units to request again.
 */
package com.lorsalin.video.common

import android.app.Activity
import com.lorsalin.video.appContext
import m6.RewardAd

/**
 * 激励视频管理：展示广告，并在广告恢复加载后重试加载失败的广告位
 */
class RewardAdManager private constructor() {
    private val pendingAdUnits = mutableListOf<String>()

    /**
     * Units whose load failed; BaseAdEventListener adds to it.
     */
    fun getPendingAdUnits(): MutableList<String> = pendingAdUnits

    /**
     * Ads load again: each pending unit is requested once more, and the list starts empty.
     */
    fun onAdLoaded() {
        // The list is copied and cleared before any unit is shown again. A unit that fails again
        // and is re-added then lands in the fresh list rather than the one being iterated.
        val units = pendingAdUnits.toList()
        pendingAdUnits.clear()
        units.forEach { RewardAd.show(appContext, it, BaseAdEventListener()) }
    }

    companion object {
        const val REWARD_AD_UNIT_ID = "YOUR_REWARD_AD_UNIT_ID"

        val instance: RewardAdManager by lazy { RewardAdManager() }

        fun showRewardedAd(activity: Activity, listener: TimedRewardListener) {
            RewardAd.show(activity, REWARD_AD_UNIT_ID, listener)
        }
    }
}
