/*
 * Shared helpers for Robolectric tests: a lazily started in-memory API server whose address is
 * published as the api.base system property, a polling loop that advances the main looper until a
 * condition holds, a login that drives the SDK against that server, a reset of TaskManager's sign
 * status, and a collector of shown text. Login touches the server before the SDK call, and its
 * callback runs only while waitFor advances the looper.
 */
package com.lorsalin.video

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import api.Callback
import com.lorsalin.video.ui.viewmodel.TaskManager
import model.SignStatus
import org.robolectric.Shadows.shadowOf
import sdk.core.SdkManager
import server.ApiServer
import java.time.Duration

/**
 * One API stand-in per test JVM (the app caches its Retrofit base), with api.base pointed at it.
 */
object TestEnv {
    /**
     * The lazy block runs once, on first access, so every later test in the JVM reuses this server
     * and address.
     */
    val server: ApiServer by lazy { ApiServer.start().also { System.setProperty("api.base", it.url()) } }

    /** Runs the main looper (clock included) until cond holds, while request threads work. */
    fun waitFor(timeoutMs: Long = 5000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Each pass advances the shadowed clock by 20 ms, so delayed posts on the main looper
            // come due without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return true
            // The real sleep gives background request threads time to answer before the next pass.
            Thread.sleep(10)
        }
        // A final check after the deadline means a condition that became true during the last pass
        // still counts.
        return cond()
    }

    /** Logs in through the SDK as the app does, and returns the saved token. */
    fun login(code: String): String {
        // Reading server forces its start, so api.base is set before the SDK sends the login
        // request.
        server
        var token: String? = null
        SdkManager.getInstance().loginWeChat(code, false, object : Callback<String> {
            override fun onSuccess(data: String?) { token = data }
            override fun onError(code: Int, message: String?) = throw AssertionError(message)
        })
        // check throws IllegalStateException when no token arrives within the default 5 seconds.
        check(waitFor { token != null })
        return token!!
    }

    /** Drops the sign status that an earlier test left in TaskManager, which lives as long as the JVM. */
    fun clearSignStatus() {
        (TaskManager.signStatusLiveData() as MutableLiveData<SignStatus?>).value = null
    }

    /**
     * Walks the tree depth-first in child order. A view that is not shown hides its whole subtree,
     * and empty texts are dropped.
     */
    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
