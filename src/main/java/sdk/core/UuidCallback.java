/*
 * Receives the risk engine's UUID and stores it in DeviceIds.atId before forwarding it to the
 * optional IdCallback. Because of that order, a callback that reads DeviceIds already sees the new
 * value, and a null callback still gets the id stored.
 */
package sdk.core;

import androidx.annotation.Nullable;

import com.sdk.engine.UUIDListener;

/**
 * 风控引擎 UUID 回调
 */
public class UuidCallback implements UUIDListener {
    @Nullable
    private final DeviceIds.IdCallback callback;

    public UuidCallback(@Nullable DeviceIds.IdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String uuid) {
        DeviceIds.atId = uuid;
        if (callback != null) {
            callback.onResult(uuid);
        }
    }
}
