/*
 * Boots SplashActivity for a freshly logged-in user with cleared sign status, waits for the sign
 * list to render, then checks the six day labels and the progress line. The screen texts are
 * printed so a failure shows what was actually displayed.
 */
package com.lorsalin.video

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The start: the API stand-in, a logged-in user, the launcher activity, and what its screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class AppStartTest {
    @Test
    fun startShowsSignPageWithServerDays() {
        TestEnv.clearSignStatus()
        TestEnv.login("start-" + System.nanoTime())
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val activity = controller.get()
        // Waiting for the last label means the server answer has been rendered before the screen
        // is read, so the test never compares a partly filled list.
        TestEnv.waitFor { "第6天" in TestEnv.visibleTexts(activity.window.decorView) }
        val texts = TestEnv.visibleTexts(activity.window.decorView)
        println("---- screen ----")
        texts.forEach(::println)
        // Only texts starting with 第 are kept, so the day labels must appear exactly once each, in
        // order from 1 to 6.
        assertEquals((1..6).map { "第${it}天" }, texts.filter { it.startsWith("第") })
        assertTrue("已签到 0/6 天" in texts)
        controller.pause().stop().destroy()
    }
}
