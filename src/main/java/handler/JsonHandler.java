/*
 * Turns a request's outcome into Callback calls. JsonRequest supplies the code, msg and data as
 * JSON text, and subclasses fix the target type or override parse. One static Gson serves every
 * handler.
 */
package handler;

import api.Callback;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 接口返回数据处理基类
 */
public abstract class JsonHandler<T> {
    private static final Gson gson = new Gson();
    private final Callback<T> callback;
    private final Type type;

    public JsonHandler(Callback<T> callback, Type type) {
        this.callback = callback;
        this.type = type;
    }

    /**
     * Called on the main thread. Code 0 parses data into the callback's type; any other code goes
     * to onError with the server's message.
     */
    public void onResponse(int code, String msg, String dataJson) {
        if (code == 0) {
            callback.onSuccess(parse(dataJson));
        } else {
            callback.onError(code, msg);
        }
    }

    /**
     * Transport and parse failures arrive here, and JsonRequest always passes code -1 for them.
     */
    public void onFailure(int code, String msg) {
        callback.onError(code, msg);
    }

    protected T parse(String dataJson) {
        // Gson turns the text null into a null result, so onSuccess can receive null data.
        return gson.fromJson(dataJson, type);
    }
}
