/*
 * Acts as a process-wide singleton that stores the application context and config from init. It
 * exposes backend calls, each of which builds a JsonRequest whose handler adapts the response to
 * the caller's Callback, and it gathers device-state flags for stats. init must run before any
 * request method, because those methods resolve the context through getInstance().getContext() and
 * DeviceIds reads the config. Activity lifecycle callbacks count started activities and drive a
 * main-thread task that calls StatusReporter.report every five minutes while any activity is
 * visible.
 */
package sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.AsyncCallback;
import api.Callback;

import cn.shuzilm.core.Main;

import handler.AdReportHandler;
import handler.BindAliPayHandler;
import handler.LoginHandler;
import handler.StatusReporter;
import handler.TasksHandler;
import handler.UserInfoHandler;
import handler.WithdrawHandler;
import handler.WithdrawalInfoHandler;
import handler.WithdrawalRecordsHandler;

import http.JsonRequest;
import http.UrlBuilder;

import model.AdEvent;
import model.AdReportResult;
import model.TaskList;
import model.UserInfo;
import model.WithdrawalInfo;
import model.WithdrawalRecord;

import stats.ParamsProvider;
import stats.StatsAgent;

import storage.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 管理类
 */
public class SdkManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile SdkManager instance;
    /**
     * Bound to the main looper, so pollTask runs on the main thread, the same thread as the
     * lifecycle callbacks that change activityCount and polling.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private SdkConfig config;
    private String oaid = "";
    /**
     * Number of activities that have started and not yet stopped; 0 means no activity is visible.
     */
    private int activityCount = 0;
    private boolean polling = false;
    /**
     * Reports once per run and, while polling is true, reschedules itself 300000 ms later.
     * Removing pending copies before posting keeps at most one queued, even when run is also
     * called directly from onActivityStarted.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            StatusReporter.report();
            if (polling) {
                mainHandler.removeCallbacks(this);
                mainHandler.postDelayed(this, 300000L); // 5分钟
            }
        }
    };


    /* ============================ 用户相关 ============================ */
    public void getUserInfo(@NonNull Callback<UserInfo> callback) {
        // Same pattern as the other request methods: the URL goes through UrlBuilder with the
        // stored context, the body is empty, and the handler turns the response into a UserInfo
        // for the callback.
        JsonRequest request = new JsonRequest(
                UrlBuilder.build(
                        SdkManager.getInstance().getContext(),
                        "https://api.example/api/v1/users"
                ),
                new JSONObject(),
                new UserInfoHandler(callback)
        );
        request.get();
    }



    /* ============================ 提现相关 ============================ */

    /**
     * 获取提现配置信息
     *
     * @param callback 获取结果回调
     */
    public void getWithdrawal(@NonNull Callback<WithdrawalInfo> callback) {
        JsonRequest request = new JsonRequest(
                UrlBuilder.build(
                        SdkManager.getInstance().getContext(),
                        "https://api.example/api/v1/task/withdrawal"
                ),
                new JSONObject(),
                new WithdrawalInfoHandler(callback)
        );
        request.get();
    }

    /**
     * 获取提现记录
     *
     * @param callback 获取结果回调
     */
    public void getWithdrawalRecords(@NonNull Callback<List<WithdrawalRecord>> callback) {
        JsonRequest request = new JsonRequest(
                UrlBuilder.build(
                        SdkManager.getInstance().getContext(),
                        "https://api.example/api/v1/task/withdrawal/record"
                ),
                new JSONObject(),
                new WithdrawalRecordsHandler(callback)
        );
        request.get();
    }


    /**
     * 申请提现
     *
     * @param code     提现码
     * @param channel  渠道id
     * @param callback 提现结果回调
     */
    public void requestWithdraw(String code, int channel, @NonNull Callback<Boolean> callback) {
        // A JSONException is only printed, and the request is still sent with whatever fields were
        // added before it.
        JSONObject properties = new JSONObject();
        try {
            properties.put("code", code);
            properties.put("channel", channel);
            // getDeviceIdsJson also starts lookups for missing ids, and their results do not
            // change this body.
            properties.put("tpId", DeviceIds.getDeviceIdsJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest request = new JsonRequest(
                UrlBuilder.build(
                        SdkManager.getInstance().getContext(),
                        "https://api.example/api/v1/task/withdrawal"
                ),
                properties,
                new WithdrawHandler(callback)
        );
        request.post();
    }

    /**
     * 绑定支付宝账号
     */
    public void bindAliPay(String aliUserId, String aliUserName, @NonNull Callback<Boolean> callback) {
        // Encoding keeps characters such as & or = in the values from breaking the query string;
        // for example, "a&b" becomes "a%26b".
        String encodedId = Uri.encode(aliUserId);
        String encodedName = Uri.encode(aliUserName);
        JsonRequest request = new JsonRequest(
                UrlBuilder.build(
                        SdkManager.getInstance().getContext(),
                        "https://api.example/api/v1/users/aliUser?aliPayAccount=" + encodedId + "&aliPayName=" + encodedName
                ),
                new JSONObject(),
                new BindAliPayHandler(callback)
        );
        request.post();
    }


    /**
     * 清空本地存储信息
     */
    public void clearPrefs() {
        // Clears every key in the shared preferences, including the access token.
        Preferences.getInstance().prefs.edit().clear().apply();
    }

    /**
     * 获取本地存储的 access token
     */
    public String getAccessToken() {
        // Returns "" when no token is stored or after clearAccessToken.
        return Preferences.getInstance().prefs.getString("lck_acctk", "");
    }

    public void runInBackground(AsyncCallback callback) {
        // Runs on the same executor as the network requests and the risk-engine init.
        JsonRequest.executor.execute(new BackgroundTask(callback));
    }


    /**
     * 上报广告行为数据
     *
     * @param event    上报数据
     * @param callback 上报结果回调
     */
    public void reportAdEvent(AdEvent event, @NonNull Callback<AdReportResult> callback) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("taskCode", event.taskCode);
            properties.put("adPid", event.adPid);
            properties.put("tid", event.tid);
            properties.put("vsTs", event.vsTs);
            properties.put("vfTs", event.vfTs);
            properties.put("vdur", event.vdur);
            // ptype tells the two event kinds apart: 2 with reward fields for RewardEvent, and 1
            // with action fields for ActionEvent. Any other AdEvent gets only the common fields
            // and no ptype.
            if (event instanceof AdEvent.RewardEvent) {
                AdEvent.RewardEvent rewardEvent = (AdEvent.RewardEvent) event;
                properties.put("ptype", 2);
                properties.put("rewardType", rewardEvent.rewardType);
                properties.put("redenv", rewardEvent.redenv);
                properties.put("baseAmount", rewardEvent.baseAmount);
                properties.put("round", rewardEvent.round);
            } else if (event instanceof AdEvent.ActionEvent) {
                AdEvent.ActionEvent actionEvent = (AdEvent.ActionEvent) event;
                properties.put("ptype", 1);
                properties.put("actionType", actionEvent.actionType);
                properties.put("hasClick", actionEvent.hasClick);
                properties.put("ctoken", actionEvent.ctoken);
                properties.put("arpuChannel", actionEvent.arpuChannel);
                properties.put("beginTime", actionEvent.beginTime);
            }
            properties.put("tpId", DeviceIds.getDeviceIdsJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest request = new JsonRequest(
                UrlBuilder.build(
                        SdkManager.getInstance().getContext(),
                        "https://api.example/api/v1/task/adar"
                ),
                properties,
                new AdReportHandler(callback)
        );
        request.post();
        // Triggers an extra status report right after post() returns, outside the five-minute
        // schedule.
        StatusReporter.report();
    }

    /**
     * 初始化 SDK
     */
    public void init(Application application, SdkConfig config) {
        // context and config are stored first because DeviceIds.fetchSmId below reads both through
        // getInstance().
        this.context = application;
        this.config = config;

        String appKey = config.appKey;

        // A failure in Main.init also skips fetchSmId, but the rest of init still runs.
        try {
            Main.init(application, appKey);
            DeviceIds.fetchSmId(null);
        } catch (Exception ignore) {
        }

        DeviceIds.initFingerprint(application, null);
        DeviceIds.loadCachedIds(application);
        registerLifecycle(application);
        // getParams rebuilds the object on each call, so each call reads the token and the device
        // checks afresh, with each check sent as 1 or 0; s_vn comes from isNetworkConnected, which
        // checks for a VPN.
        StatsAgent.setParamsProvider(new ParamsProvider() {
            @Override
            public JSONObject getParams() {
                JSONObject properties = new JSONObject();
                try {
                    properties.put("at", getAccessToken());
                    properties.put("s_ab", isAdbEnabled() ? 1 : 0);
                    properties.put("s_vn", isNetworkConnected() ? 1 : 0);
                    properties.put("s_ally", isAccessibilityEnabled() ? 1 : 0);
                    properties.put("s_rt", isRooted() ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return properties;
            }
        });
    }

    /**
     * Reads the ADB setting through Settings.Secure and defaults to 0 (off) when it is absent;
     * this needs init to have set context.
     */
    public boolean isAdbEnabled() {
        Context context = this.context;
        return android.provider.Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
    }

    public boolean isAccessibilityEnabled() {
        Context context = this.context;
        ArrayList<String> enabledServices = new ArrayList<>();
        try {
            // getInt without a default throws when the setting is missing, and the catch turns
            // that into false.
            int accessibilityEnabled = android.provider.Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
            // When enabled, the colon-separated service list is split, for example "a/.S1:b/.S2"
            // into two entries; the result is true only if at least one entry was found.
            if (accessibilityEnabled == 1) {
                String services = android.provider.Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (services != null) {
                    simpleStringSplitter.setString(services);
                    while (simpleStringSplitter.hasNext()) {
                        enabledServices.add(simpleStringSplitter.next());
                    }
                }
            }
        } catch (Exception ignored) {

        }
        Log.e("=", "====== accessibilityService " + enabledServices);
        return !enabledServices.isEmpty();
    }

    /**
     * 判断是否 Root 过
     */
    public boolean isRooted() {
        String roSecure = null;
        boolean secure = false;
        try {
            // Reads the ro.secure system property by reflection. Any failure leaves roSecure null,
            // which counts as secure and falls through to the su search.
            Object o = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, "ro.secure");
            if (o != null) {
                roSecure = (String) o;
            }
        } catch (Throwable e) {
        }
        if (roSecure == null || !"0".equals(roSecure)) {
            secure = true;
        }
        // ro.secure 为 "0" 时直接视为已 Root
        if (secure) {
            String pathEnv = System.getenv("PATH");
            String su = "su";
            String[] pathStrings;
            // The PATH entries are searched when PATH is set, otherwise a fixed list of common
            // binary directories; finding an su file in any of them counts as rooted.
            if (TextUtils.isEmpty(pathEnv)) {
                pathStrings = new String[]{"/sbin", "/system/bin", "/system/xbin", "/data/local/xbin", "/data/local/bin",
                        "/system/sd/xbin", "/system/bin/failsafe", "/data/local"};
            } else {
                pathStrings = pathEnv.split(":");
            }
            boolean suFileExist = false;
            for (String path : pathStrings) {
                if (new File(path, su).exists()) {
                    suFileExist = true;
                    break;
                }
            }
            if (suFileExist) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * VPN 网络是否已连接
     */
    public boolean isNetworkConnected() {
        Context context = this.context;
        boolean flag;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo can return null when there is no VPN network; that case and any other
            // failure land in the catch and give false.
            flag = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN).isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }

        return flag;
    }

    /**
     * 微信登录
     *
     * @param wxCode   微信登录 code
     * @param callback 登录结果回调
     */
    public void loginWeChat(String wxCode, boolean tgRewardCheck, @NonNull Callback<String> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("tpId", DeviceIds.getDeviceIdsJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // invt is 1 when tgRewardCheck is true, else 0.
        JsonRequest request = new JsonRequest(
                UrlBuilder.build(
                        SdkManager.getInstance().getContext(),
                        "https://api.example/api/v1/users/login?code=" + wxCode + "&type=WeChat&invt=" + (tgRewardCheck ? 1 : 0)
                ),
                json,
                new LoginHandler(callback)
        );
        // Set before post() so it applies to this request, the only request in this class that
        // turns needAuth off.
        request.needAuth = false;
        request.post();
    }

    /**
     * 清空本地存储的 access token
     */
    public void clearAccessToken() {
        // Writes "" rather than removing the key, and getAccessToken treats that the same as no
        // token.
        Preferences.getInstance().prefs.edit().putString("lck_acctk", "").apply();
    }


    /**
     * 获取任务列表
     *
     * @param callback 获取结果回调
     */
    public void getTasks(@NonNull Callback<TaskList> callback) {
        JsonRequest request = new JsonRequest(
                UrlBuilder.build(
                        SdkManager.getInstance().getContext(),
                        "https://api.example/api/v1/task"
                ),
                new JSONObject(),
                new TasksHandler(callback)
        );
        request.get();
    }


    /**
     * Private, so instances come only from getInstance.
     */
    private SdkManager() {

    }

    private void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // The first visible activity starts polling with an immediate report, and later
                // starts only raise the count. Example: A starts (count 0 to 1, polling begins),
                // then B starts (count 1 to 2).
                if (activityCount == 0) {
                    // 第一个 Activity 可见
                    polling = true;
                    pollTask.run();
                }
                activityCount++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // When the count returns to 0, polling stops and the pending report is cancelled;
                // onActivityStarted restarts it when the count next leaves 0.
                activityCount--;
                if (activityCount == 0) {
                    // 所有 Activity 停止
                    polling = false;
                    mainHandler.removeCallbacks(pollTask);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking once the instance exists,
     * and the second check inside the lock keeps two threads from both constructing one.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Always stores the oaid, but starts the risk engine only once init has set context. init
     * never starts it, so a call made before init does not start the engine.
     */
    public void setOaid(String oaid) {
        this.oaid = oaid;
        if (context == null) return;
        DeviceIds.initRiskEngine(context, oaid);
    }

    public Context getContext() {
        return context;
    }

    public SdkConfig getConfig() {
        return config;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * Restarts the fingerprint lookup, which updates tdId when its callback fires.
     */
    public void refreshDeviceInfo() {
        DeviceIds.initFingerprint(context, null);
        DeviceIds.loadCachedIds(context);
    }
}
