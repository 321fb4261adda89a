/*
 * Suspends until the callback given to q answers: c resumes with the reward, a resumes with null,
 * and b only receives a message. Cancelling the coroutine does not unregister the callback.
 */
package com.lorsalin.video.common

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import l8.d

/**
 * 挂起等待 SDK 回调奖励信息
 *
 * @return 奖励信息，可能为 null
 */
suspend fun awaitReward(event: d.b_2): l8.c_2? = suspendCancellableCoroutine { continuation ->
    k8.c_2.n().q(event, object : m8.c_2<l8.c_2> {
        override fun b(message: String?) {
            // do nothing
        }

        override fun a(error: n8.a_2?) {
            continuation.resume(null)
        }

        override fun c(reward: l8.c_2) {
            continuation.resume(reward)
        }
    })
}
