// Stand-in for the fingerprint SDK (the real SDK can't be had here): answers an id derived from ANDROID_ID, env and partner code.
package cn.tongdun.android.shell;

import android.content.Context;
import android.provider.Settings;

import cn.tongdun.android.shell.inter.FMCallback;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class FMAgent {
    public static final String OPTION_PARTNER_CODE = "partnerCode";
    public static final String ENV_PRODUCTION = "production";

    public static void initWithCallback(Context context, String env, Map options, FMCallback cb) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Object partner = options == null ? null : options.get(OPTION_PARTNER_CODE);
        String seed = "td:" + androidId + ":" + env + ":" + partner;
        cb.onEvent(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
