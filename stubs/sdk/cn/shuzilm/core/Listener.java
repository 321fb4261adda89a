// Stand-in for the device-id SDK's listener (the real SDK can't be had here): receives the queried id.
package cn.shuzilm.core;

public interface Listener {
    void handler(String id);
}
