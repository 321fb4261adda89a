/*
 * Collects device identifiers from several SDKs into static fields that their callbacks fill
 * asynchronously, and packages them as JSON for requests. getDeviceIdsJson snapshots the current
 * values and then starts lookups for missing ones, so those results appear only on later calls. It
 * depends on SdkManager having stored a context and config. initRiskEngine signals completion
 * through initLatch.
 */
package sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;
import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.inter.FMCallback;

import com.bytedance.applog.AppLog;
import com.sdk.engine.AIDParams;
import com.sdk.engine.IDParams;
import com.sdk.engine.RiskControlEngine;

import http.JsonRequest;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIds {
    /**
     * Each id stays empty until its callback or lookup fills it, so "" means not yet known.
     */
    public static String smId = "";
    public static String atId = "";
    public static String tdId = "";
    public static String hsId = "";

    /**
     * Counted down once RiskControlEngine.init returns; if init throws, it stays at 1.
     */
    public static CountDownLatch initLatch = new CountDownLatch(1);

    public static JSONObject getDeviceIdsJson() {
        JSONObject deviceIds = new JSONObject();
        try {
            deviceIds.put("tdId", orEmpty(tdId));
            deviceIds.put("smId", orEmpty(smId));
            deviceIds.put("atId", orEmpty(atId));
            // hsId is filled lazily from AppLog.getDid() and cached for later calls.
            if (TextUtils.isEmpty(hsId)) {
                hsId = AppLog.getDid();
            }
            deviceIds.put("hsId", orEmpty(hsId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These lookups start after the JSON is built, so their results only reach a later call.
        // initFingerprint runs on every call, not just when tdId is empty.
        if (TextUtils.isEmpty(smId)) {
            fetchSmId(null);
        }
        if (TextUtils.isEmpty(atId)) {
            RiskControlEngine.getUUID(new UuidCallback(null));
        }
        initFingerprint(SdkManager.getInstance().getContext(), null);
        return deviceIds;
    }

    /**
     * Maps null and the literal string "null" to "", so a missing id is sent as an empty string.
     */
    public static String orEmpty(String s) {
        return s == null || "null".equals(s) ? "" : s;
    }

    public interface IdCallback {
        void onResult(String id);
    }


    public static void loadCachedIds(Context context) {
        SdkListener listener = SdkManager.getInstance().getConfig().listener;
    }

    /**
     * 初始化风控引擎
     */
    public static void initRiskEngine(Context context, String oaid) {
        // 确保 latch 是初始状态
        if (initLatch.getCount() != 1) {
            initLatch = new CountDownLatch(1);
        }

        // Init runs on the shared request executor; exceptions are swallowed, leaving the latch
        // uncounted.
        JsonRequest.executor.execute(() -> {
            try {
                AIDParams params = new AIDParams();
                params.setIDParams(new IDParams() {
                    @Override
                    public String getOaid() {
                        return oaid;
                    }
                });

                int result = RiskControlEngine.init(context, params);
                initLatch.countDown();
                Log.e("#", "init at result " + result);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * 初始化同盾引擎
     */
    public static void initFingerprint(Context context, @Nullable IdCallback callback) {
        try {
            // 初始化探针
            HashMap initOptions = new HashMap<>();
            initOptions.put(FMAgent.OPTION_PARTNER_CODE, "YOUR_PARTNER_CODE");

            FMAgent.initWithCallback(context, FMAgent.ENV_PRODUCTION, initOptions, new FMCallback() {
                @Override
                public void onEvent(String uniqueId) {
                    tdId = uniqueId;
                    if (callback != null) {
                        callback.onResult(uniqueId);
                    }
                }
            });

        } catch (Exception ignore) {
            // On a failure during setup the callback still receives "", so a caller waiting on it
            // gets an answer.
            if (callback != null) {
                callback.onResult("");
            }
        }
    }

    /**
     * Reads the context and appId through SdkManager, so SdkManager.init must have set both first;
     * the result is stored in smId before the optional callback runs.
     */
    public static void fetchSmId(@Nullable IdCallback callback) {
        Main.getQueryID(
                SdkManager.getInstance().getContext(),
                SdkManager.getInstance().getConfig().appId,
                "",
                1,
                new Listener() {
                    @Override
                    public void handler(String id) {
                        smId = id;
                        if (callback != null) {
                            callback.onResult(id);
                        }
                    }
                }
        );
    }
}
