/*
 * Sends one JSON request on a shared thread pool and reports back through a JsonHandler on the
 * main thread. get or post builds the request, and execute adds the token header unless needAuth
 * was cleared. The reply's code, msg and data fields are read out, and data is turned back into
 * JSON text for the handler to parse. All instances share one OkHttpClient and one cached pool.
 */
package http;

import handler.JsonHandler;

import sdk.core.SdkManager;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 网络请求
 */
public class JsonRequest {
    public static ExecutorService executor = Executors.newCachedThreadPool();
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String url;
    private final JSONObject body;
    private final JsonHandler<?> handler;
    /**
     * Set this to false before get or post to send without the token header; it is read when
     * execute runs.
     */
    public boolean needAuth = true;

    public JsonRequest(String url, JSONObject body, JsonHandler<?> handler) {
        this.url = url;
        this.body = body;
        this.handler = handler;
    }

    public void get() {
        // GET sends no body, so the body given to the constructor is ignored.
        execute(new Request.Builder().url(url).get());
    }

    public void post() {
        // post needs a non-null body, since toString is called on it here.
        execute(new Request.Builder().url(url).post(RequestBody.create(body.toString(), JSON)));
    }

    /**
     * Runs the call on executor and hands the answer, or the failure, to the handler on the main
     * thread.
     */
    private void execute(Request.Builder builder) {
        if (needAuth) {
            builder.header("token", SdkManager.getInstance().getAccessToken());
        }
        Request request = builder.build();
        executor.execute(() -> {
            // try-with-resources closes the response, releasing the connection even when parsing
            // throws.
            try (Response response = client.newCall(request).execute()) {
                // The body is parsed as JSON whatever the HTTP status. A non-JSON body, or one
                // without an integer code, throws JSONException and ends in onFailure with -1.
                JSONObject json = new JSONObject(response.body().string());
                int code = json.getInt("code");
                String msg = json.optString("msg");
                Object data = json.opt("data");
                // Example: data "abc" becomes the quoted text "\"abc\"", an object or array keeps
                // its JSON text, and absent or null data becomes the text null.
                String dataJson = data == null || data == JSONObject.NULL ? "null"
                        : data instanceof String ? JSONObject.quote((String) data) : data.toString();
                // The handler always runs on the main thread, after the response has been closed;
                // only the extracted values cross over.
                SdkManager.getInstance().getMainHandler().post(() -> handler.onResponse(code, msg, dataJson));
            } catch (IOException | JSONException e) {
                String message = e.getMessage();
                // -1 marks a local or parse failure, kept apart from the server codes that
                // onResponse receives.
                SdkManager.getInstance().getMainHandler().post(() -> handler.onFailure(-1, message));
            }
        });
    }
}
