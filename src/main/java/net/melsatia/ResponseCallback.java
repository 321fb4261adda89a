package net.melsatia;

import android.os.SystemClock;

import request.Request2;
import request.Response2;

/**
 * 请求返回结果回调
 */
public abstract class ResponseCallback<T> {
    /**
     * Milliseconds since boot from elapsedRealtime, so wall-clock changes do not affect it.
     * refreshTimestamp resets it to now.
     */
    protected long timestamp = SystemClock.elapsedRealtime();

    public Class<?> getResultType() {
        return String.class;
    }

    public abstract void onSuccess(Request2 request, Response2<T> response);

    public abstract void onError(Request2 request, int code, String message, Throwable throwable);

    /**
     * Empty by default; override only when completion needs handling.
     */
    public void onCompleted(Request2 request) {
    }
    public void refreshTimestamp(Request2 request) {
        timestamp = SystemClock.elapsedRealtime();
    }
}
