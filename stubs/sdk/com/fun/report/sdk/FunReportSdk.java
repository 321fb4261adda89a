// Stand-in for the report SDK (the real SDK can't be had here): logs each reported event.
package com.fun.report.sdk;

import android.util.Log;

public class FunReportSdk {
    public enum PaymentCurrency { CNY }

    private static final FunReportSdk INSTANCE = new FunReportSdk();

    public static FunReportSdk b() {
        return INSTANCE;
    }

    public void k(String event, double value, PaymentCurrency currency) {
        Log.i("FunReportSdk", event + " " + value + " " + currency);
    }
}
