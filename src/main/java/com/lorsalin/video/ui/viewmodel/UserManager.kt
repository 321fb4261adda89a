/*
 * Treats a non-empty SdkManager access token as logged in, and keeps the user in one shared
 * LiveData filled through postValue. logout clears the token or all SDK prefs and then posts null,
 * so observers drop the old user.
 */
package com.lorsalin.video.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.Callback
import model.UserInfo
import sdk.core.SdkManager

/**
 * 用户数据：登录状态与用户信息
 */
object UserManager {
    private val userInfo = MutableLiveData<UserInfo?>()

    fun isLoggedIn(): Boolean = SdkManager.getInstance().accessToken.isNotEmpty()

    /**
     * Refreshed from the server on each call while logged in; null when there is no user.
     */
    fun userInfoLiveData(): LiveData<UserInfo?> {
        if (!isLoggedIn()) {
            // Posting null clears stale user data for observers even though no request is made.
            userInfo.postValue(null)
            return userInfo
        }
        SdkManager.getInstance().getUserInfo(object : Callback<UserInfo> {
            override fun onSuccess(data: UserInfo?) {
                userInfo.postValue(data)
            }

            override fun onError(code: Int, message: String?) {
                userInfo.postValue(null)
            }
        })
        // The same LiveData is returned before the request answers, so observers first see
        // whatever value it already held.
        return userInfo
    }

    /**
     * keepData true clears only the access token; false (unregister) clears all SDK prefs.
     */
    fun logout(keepData: Boolean = true) {
        if (keepData) {
            SdkManager.getInstance().clearAccessToken()
        } else {
            SdkManager.getInstance().clearPrefs()
        }
        userInfo.postValue(null)
    }
}
