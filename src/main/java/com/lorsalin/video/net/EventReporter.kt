/*
 * Passes an event name straight through to Analytics.onEvent.
 */
package com.lorsalin.video.net

import analytics.Analytics

object EventReporter {
    fun report(event: String) {
        Analytics.onEvent(event)
    }
}
