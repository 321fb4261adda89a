/*
 * Receives an outcome: onSuccess with parsed data, otherwise onError with a code and message.
 */
package api;

/**
 * 请求结果回调
 */
public interface Callback<T> {
    void onSuccess(T data);

    void onError(int code, String message);
}
