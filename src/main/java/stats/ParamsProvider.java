/*
 * Supplies the shared JSON parameters that StatsAgent puts into every event body.
 */
package stats;

import org.json.JSONObject;

/**
 * 统计公共参数提供者
 */
public interface ParamsProvider {
    JSONObject getParams();
}
