/*
 * Records, from g, the placement as adUnitId (empty when null) and the load time, and notifies
 * RewardAdManager of the load. From i it records the show time after the parent's reporting. Until
 * these callbacks run, the values stay empty or 0.
 */
package com.lorsalin.video.common

/**
 * 记录加载与展示时间的激励视频监听
 */
abstract class TimedRewardListener : RewardShowListener() {
    var adUnitId = ""
        private set
    var loadTime = 0L
        private set
    var showTime = 0L
        private set

    override fun g(requestId: String?, network: String?, placement: String?, originalParam: String?) {
        super.g(requestId, network, placement, originalParam)
        adUnitId = placement ?: ""
        loadTime = System.currentTimeMillis()
        RewardAdManager.instance.onAdLoaded()
    }

    override fun i(requestId: String?, successToShow: Boolean, reason: String?) {
        super.i(requestId, successToShow, reason)
        showTime = System.currentTimeMillis()
    }
}
