/*
 * Turns a written api URL into the one actually sent. rebase can redirect it to another base, and
 * build then appends the appId and channel from SdkConfig and the installed version name.
 */
package http;

import android.content.Context;
import android.net.Uri;

import sdk.core.SdkConfig;
import sdk.core.SdkManager;

/**
 * 请求地址构造
 */
public class UrlBuilder {
    private static final String BASE = "https://api.example";

    /**
     * Puts the JVM property api.base in place of the written base when it is set.
     */
    public static String rebase(String url) {
        String base = System.getProperty("api.base");
        // For example, with api.base set to B, the BASE prefix is cut off and B takes its place
        // with the path kept; URLs on any other base pass through unchanged.
        if (base != null && url.startsWith(BASE)) {
            return base + url.substring(BASE.length());
        }
        return url;
    }

    /**
     * 添加公共参数 appId、channel、vn
     */
    public static String build(Context context, String url) {
        SdkConfig config = SdkManager.getInstance().getConfig();
        String vn;
        try {
            vn = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // If the version lookup fails, the request goes out with an empty vn instead of
            // failing.
            vn = "";
        }
        // The separator is chosen from the original url. rebase keeps everything after the base,
        // so an existing query still gets & and a bare path gets ?.
        return rebase(url) + (url.contains("?") ? "&" : "?")
                + "appId=" + encode(config.appId)
                + "&channel=" + encode(config.channel)
                + "&vn=" + encode(vn);
    }

    private static String encode(String s) {
        // Null becomes an empty value. Uri.encode escapes & and =, so no value can break the query
        // into extra parameters.
        return s == null ? "" : Uri.encode(s);
    }
}
