/*
 * Declares one hook, doInBackground, with no arguments and no result.
 */
package api;

/**
 * 后台任务回调
 */
public interface AsyncCallback {
    void doInBackground();
}
