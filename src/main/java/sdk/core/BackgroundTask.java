/*
 * Wraps an AsyncCallback as a Runnable so it can be handed to an executor; run calls
 * doInBackground on whatever thread runs it.
 */
package sdk.core;

import api.AsyncCallback;

/**
 * 在后台线程执行回调的任务
 */
public class BackgroundTask implements Runnable {
    private final AsyncCallback callback;

    public BackgroundTask(AsyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.doInBackground();
    }
}
