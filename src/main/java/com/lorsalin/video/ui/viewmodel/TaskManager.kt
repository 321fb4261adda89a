/*
 * Holds the sign status in one process-wide LiveData that refresh fills from SdkManager.getTasks.
 * Observers see null before the first answer and after a failed request. postValue hands values to
 * the main thread, so the callback may run on any thread.
 */
package com.lorsalin.video.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.Callback
import model.SignStatus
import model.TaskList
import sdk.core.SdkManager

/**
 * 任务数据：签到状态
 */
object TaskManager {
    private val signStatus = MutableLiveData<SignStatus?>()

    fun signStatusLiveData(): LiveData<SignStatus?> = signStatus

    /**
     * Posts the sign status from the server, or null when the request fails.
     */
    fun refresh() {
        SdkManager.getInstance().getTasks(object : Callback<TaskList> {
            override fun onSuccess(data: TaskList?) {
                signStatus.postValue(data?.sign)
            }

            override fun onError(code: Int, message: String?) {
                signStatus.postValue(null)
            }
        })
    }

    /**
     * A shown rewarded video triggers a full reload of the sign status.
     */
    fun onRewardedVideoShown() {
        refresh()
    }
}
