/*
 * Overrides six listener callbacks with empty bodies, except h, which adds a non-blank info.f to
 * RewardAdManager's pending ad units; subclasses override only the callbacks they need.
 */
package com.lorsalin.video.common

import m6.l_2

open class BaseAdEventListener : l_2() {
    override fun g(requestId: String?, network: String?, placement: String?, originalParam: String?) {
    }

    override fun h(requestId: String?, info: p6.c_2?, failCode: Double) {
        // Null info or a null, empty or whitespace-only f returns early, so only usable ids reach
        // the pending collection.
        if (info?.f.isNullOrBlank()) return
        RewardAdManager.instance.getPendingAdUnits().add(info.f)
    }

    override fun i(requestId: String?, successToShow: Boolean, reason: String?) {
    }

    override fun c(requestId: String?) {
    }

    override fun e(requestId: String?) {
    }

    override fun f(requestId: String?, ecpm: String?, adUnitId: String?, descJson: String?) {
    }
}
