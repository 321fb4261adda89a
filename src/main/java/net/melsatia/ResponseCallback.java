/*
 * Base for typed request callbacks: subclasses implement onSuccess and onError, onCompleted is an
 * optional hook, and timestamp holds elapsedRealtime from construction or from the latest
 * refreshTimestamp call.
 */
package net.melsatia;

import android.os.SystemClock;

import request.Request;
import request.Response;

/**
 * 请求返回结果回调
 */
public abstract class ResponseCallback<T> {
    protected long timestamp = SystemClock.elapsedRealtime();

    public Class<?> getResultType() {
        return String.class;
    }

    public abstract void onSuccess(Request request, Response<T> response);

    public abstract void onError(Request request, int code, String message, Throwable throwable);

    public void onCompleted(Request request) {
    }
    public void refreshTimestamp(Request request) {
        timestamp = SystemClock.elapsedRealtime();
    }
}
