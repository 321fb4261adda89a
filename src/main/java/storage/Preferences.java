/*
 * Lazily creates one process-wide SharedPreferences file named sdk_prefs, using double-checked
 * locking. The volatile field makes sure other threads see a fully built instance, and the outer
 * null check avoids taking the lock once the instance exists.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.core.SdkManager;

/**
 * SDK 本地存储
 */
public class Preferences {
    private static volatile Preferences instance;
    public final SharedPreferences prefs;

    /**
     * Needs SdkManager.init first, because the context is null before it.
     */
    private Preferences() {
        prefs = SdkManager.getInstance().getContext().getSharedPreferences("sdk_prefs", Context.MODE_PRIVATE);
    }

    public static Preferences getInstance() {
        if (instance == null) {
            synchronized (Preferences.class) {
                // Second check inside the lock, so two threads that both saw null do not build two
                // instances.
                if (instance == null) {
                    instance = new Preferences();
                }
            }
        }
        return instance;
    }
}
