/*
 * Boolean flags kept in the SDK's SharedPreferences: a missing key reads false, setFlag stores
 * true, and this object never resets a flag.
 */
package com.lorsalin.video.base

import storage.Preferences

/**
 * 一次性标记，存于 SDK 的 SharedPreferences
 */
object PreferenceStore {
    fun hasFlag(key: String): Boolean = Preferences.getInstance().prefs.getBoolean(key, false)

    fun setFlag(key: String) {
        Preferences.getInstance().prefs.edit().putBoolean(key, true).apply()
    }
}
