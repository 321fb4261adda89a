/*
 * Sends stats bodies as POSTs whose answers are dropped. send builds the URL with UrlBuilder's
 * common parameters and attaches a handler whose callbacks do nothing. report uses send for
 * StatsAgent's current params.
 */
package handler;

import api.Callback;

import http.JsonRequest;
import http.UrlBuilder;

import sdk.core.SdkManager;

import stats.StatsAgent;

import org.json.JSONObject;

/**
 * 状态上报
 */
public class StatusReporter {
    /**
     * Posts StatsAgent's params; the result is ignored.
     */
    public static void report() {
        send("https://api.example/api/v1/stats/status", StatsAgent.getParams());
    }

    /**
     * Posts a stats body to url, ignoring the result; StatsAgent sends its events through it too.
     */
    public static void send(String url, JSONObject body) {
        JsonRequest request = new JsonRequest(
                UrlBuilder.build(SdkManager.getInstance().getContext(), url),
                body,
                new JsonHandler<Object>(new Callback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }, Object.class) {
                }
        );
        // needAuth stays true, so the POST carries the current token header.
        request.post();
    }
}
