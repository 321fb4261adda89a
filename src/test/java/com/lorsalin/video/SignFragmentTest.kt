/*
 * Runs SplashActivity's sign page against the test server: a fresh user's six days, claiming day 1
 * through a rewarded ad, the rule dialog and refusal toasts, the one-time guide on the last day,
 * and the retry row when nothing loads. setUp clears prefs, pending ad units and sign status.
 * tearDown restores RewardAd's fill and reward switches and destroys the activity, since all of
 * these are shared across tests.
 */
package com.lorsalin.video

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.doushua.video.sdd.R
import com.lorsalin.video.base.EmptyAdapter
import com.lorsalin.video.base.PreferenceStore
import com.lorsalin.video.common.RewardAdManager
import com.lorsalin.video.ui.adapter.SignAdapter
import com.lorsalin.video.view.HighlightView
import m6.RewardAd
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sdk.core.SdkManager
import server.ApiServer
import java.time.LocalDate

/** The sign page: days from the server, claiming through the rewarded ad, the guide and the refusals. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class SignFragmentTest {
    private var controller: ActivityController<SplashActivity>? = null
    private val activity get() = controller!!.get()
    private val list get() = activity.findViewById<RecyclerView>(R.id.recycler_view)
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * Throws if the row is not laid out yet, which is why start waits for all six children.
     */
    private fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    private fun rowTexts(i: Int) = TestEnv.visibleTexts(row(i))
    private fun login(guideSeen: Boolean = true): ApiServer.User {
        val code = "sign" + System.nanoTime()
        TestEnv.login(code)
        // Setting the flag keeps the guide overlay from appearing in tests that are not about it.
        if (guideSeen) PreferenceStore.setFlag("action_sign_guide_show")
        return TestEnv.server.usersByCode.getValue(code)
    }
    private fun start(): SplashActivity {
        controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Waits until all six rows are bound and laid out.
        assertTrue(TestEnv.waitFor { (list.adapter as? SignAdapter)?.itemCount == 6 && list.childCount == 6 })
        return activity
    }
    private fun toastAfter(click: View, res: Int) {
        click.performClick()
        assertTrue(TestEnv.waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(res) })
    }
    /**
     * Guide overlays are children of the decor view whose first child is a HighlightView.
     */
    private fun guides() = (activity.window.decorView as ViewGroup).let { d ->
        (0 until d.childCount).map(d::getChildAt).filter { (it as? ViewGroup)?.getChildAt(0) is HighlightView }
    }
    /**
     * The message of the latest dialog, only while it is showing; otherwise null.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.message)?.text?.toString()

    @Before fun setUp() {
        SdkManager.getInstance().clearPrefs()
        RewardAdManager.instance.getPendingAdUnits().clear()
        TestEnv.clearSignStatus()
    }

    @After fun tearDown() {
        RewardAd.fill = true
        RewardAd.reward = true
        controller?.pause()?.stop()?.destroy()
    }

    @Test fun claimFirstDay() {
        val u = login()
        start()
        // Day 1 is claimable with +100, and day 2 is not yet due.
        assertEquals(listOf("第1天", "+100", "领取"), rowTexts(0))
        assertEquals(listOf("第2天", "+200", "未到"), rowTexts(1))
        assertEquals(listOf("1000", "已签到 0/6 天"), listOf(text(R.id.sign_day), text(R.id.sign_progress)))
        row(0).performClick()
        val msg = activity.getString(R.string.reward_received, 1, "第1天")
        // The claim is done when the reward dialog shows and progress moves to 1/6.
        assertTrue(TestEnv.waitFor { dialogText() == msg && text(R.id.sign_progress) == "已签到 1/6 天" })
        // The server now records one signed day and a balance of 100.
        assertEquals("1 100", "${u.signedDays} ${u.balance}")
        assertEquals(listOf("第1天", "+100", "已领"), rowTexts(0))
    }

    @Test fun ruleAndRefusals() {
        val u = login()
        start()
        activity.findViewById<View>(R.id.rule).performClick()
        assertEquals(activity.getString(R.string.sign_rule_content), dialogText())
        // Day 2 is not claimable, so clicking it only shows a toast.
        toastAfter(row(1), R.string.sign_days_not_completed)
        RewardAd.fill = false
        toastAfter(row(0), R.string.failed_to_load_ad)
        // The unit that failed to fill stays pending.
        assertEquals(listOf(RewardAdManager.REWARD_AD_UNIT_ID), RewardAdManager.instance.getPendingAdUnits())
        RewardAd.fill = true
        RewardAd.reward = false // the user skips the video: no claim
        row(0).performClick()
        // Waits 2 s to confirm that no claim reached the server.
        assertFalse(TestEnv.waitFor(2000) { u.signedDays > 0 })
        RewardAd.reward = true
        u.lastSignDay = LocalDate.now().toString() // the server no longer takes day 1 today
        toastAfter(row(0), R.string.failed_to_receive)
        // None of the attempts changed the server state.
        assertEquals("0 0", "${u.signedDays} ${u.balance}")
    }

    @Test fun guideOnceActsOnLastDay() {
        val u = login(guideSeen = false)
        // With five days signed, day 6 is the claimable day the guide points at.
        u.signedDays = 5
        start()
        assertTrue(TestEnv.waitFor { guides().size == 1 })
        val guide = guides()[0]
        // Showing the guide sets its seen flag.
        assertTrue(PreferenceStore.hasFlag("action_sign_guide_show"))
        guide.performClick()
        // Clicking the guide removes it and claims day 6.
        assertNull(guide.parent)
        assertTrue(TestEnv.waitFor { dialogText() == activity.getString(R.string.reward_received, 6, "第6天") })
        // Day 6 pays 1000 on top of the starting balance of 0.
        assertEquals("6 1000", "${u.signedDays} ${u.balance}")
        controller!!.pause().stop().destroy()
        // Resets the server so day 6 can be claimed again, then restarts the page.
        u.signedDays = 5
        u.lastSignDay = null
        start()
        // Waits 400 ms so a guide would have had time to appear; none does, because the flag is
        // already set.
        TestEnv.waitFor(400) { false }
        assertEquals(0, guides().size)
    }

    @Test fun noDataShowsRetry() {
        // Starts the server without logging in, so no sign data loads.
        TestEnv.server
        controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(TestEnv.waitFor { list.adapter is EmptyAdapter && list.childCount == 1 })
        assertEquals(listOf("已签到 0/6 天", activity.getString(R.string.no_data_retry)),
            listOf(text(R.id.sign_progress), (list.getChildAt(0) as TextView).text.toString()))
        login()
        // After login, tapping the retry row reloads all six days.
        list.getChildAt(0).performClick()
        assertTrue(TestEnv.waitFor { (list.adapter as? SignAdapter)?.itemCount == 6 })
    }
}
