// Stand-in for the risk engine (the real SDK can't be had here): remembers the oaid at init and answers an id derived from it.
package com.sdk.engine;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class RiskControlEngine {
    private static final String PROCESS_SEED = UUID.randomUUID().toString();
    private static volatile boolean initialised;
    private static volatile String oaid;

    public static int init(Context context, AIDParams params) {
        IDParams ids = params == null ? null : params.getIDParams();
        oaid = ids == null ? null : ids.getOaid();
        initialised = true;
        return 0;
    }

    public static void getUUID(UUIDListener l) {
        String seed = initialised ? "at:oaid:" + oaid : "at:process:" + PROCESS_SEED;
        l.onResult(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
