// Stand-in for the analytics SDK (the real SDK can't be had here): a device id made once per process.
package com.bytedance.applog;

import java.util.UUID;

public class AppLog {
    private static final String DID = UUID.randomUUID().toString();

    public static String getDid() {
        return DID;
    }
}
