/*
 * Parses the fixed notification string into a Uri once, when the companion loads, and returns that
 * same instance on every call.
 */
package com.lorsalin.video.common

import android.net.Uri
import androidx.core.net.toUri

class DailyNotifyConstants {
    companion object {
        private val dailyNotifyUri = "com.doushua.video.sdd.daily.notify".toUri()

        @JvmStatic
        fun getDailyNotifyUri(): Uri {
            return dailyNotifyUri
        }
    }
}
