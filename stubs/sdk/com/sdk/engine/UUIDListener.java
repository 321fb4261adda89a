// Stand-in for the risk engine's id callback (the real SDK can't be had here): receives the id.
package com.sdk.engine;

public interface UUIDListener {
    void onResult(String uuid);
}
