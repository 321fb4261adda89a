/*
 * Holds a single static ParamsProvider and builds each event body from it. Until setParamsProvider
 * is called, getParams returns a new empty object, so events sent that early carry only the event
 * name.
 */
package stats;

import handler.StatusReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上报
 */
public class StatsAgent {
    private static ParamsProvider provider;

    public static void setParamsProvider(ParamsProvider p) {
        provider = p;
    }

    /**
     * The provider's params, or an empty object while none is set.
     */
    public static JSONObject getParams() {
        return provider == null ? new JSONObject() : provider.getParams();
    }

    /**
     * 上报事件，参数为 {"event": name, ...getParams()}，结果忽略
     */
    public static void onEvent(String event) {
        JSONObject properties = getParams();
        try {
            // put writes into the object getParams just returned; this code makes no copy of its
            // own before adding the key.
            properties.put("event", event);
        } catch (JSONException e) {
            // A JSONException is only printed, so the request is still sent, possibly without the
            // event key.
            e.printStackTrace();
        }
        StatusReporter.send("https://api.example/api/v1/stats/event", properties);
    }
}
