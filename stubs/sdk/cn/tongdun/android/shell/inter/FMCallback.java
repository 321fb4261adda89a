// Stand-in for the fingerprint SDK's callback (the real SDK can't be had here): receives the device's unique id.
package cn.tongdun.android.shell.inter;

public interface FMCallback {
    void onEvent(String uniqueId);
}
