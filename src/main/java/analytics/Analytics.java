/*
 * Forwards each analytics event name unchanged to StatsAgent.onEvent.
 */
package analytics;

import stats.StatsAgent;

/**
 * 埋点统计
 */
public class Analytics {
    public static void onEvent(String event) {
        StatsAgent.onEvent(event);
    }
}
