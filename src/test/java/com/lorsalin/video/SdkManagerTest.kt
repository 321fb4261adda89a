/*
 * Drives SdkManager's public calls against the test server that App starts: init and status
 * reports, stats params, tokens, user and task data, withdrawals, ad reports, device id refresh
 * and the background executor. The call helper turns each callback API into a blocking result.
 * login creates a new server user for each test and returns it, so tests can change server-side
 * state directly.
 */
package com.lorsalin.video

import android.app.Activity
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_VPN
import android.net.NetworkInfo.DetailedState.CONNECTED
import android.os.Looper.getMainLooper
import android.provider.Settings.Global
import android.provider.Settings.Secure
import api.Callback
import http.JsonRequest
import model.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSystemProperties
import sdk.core.DeviceIds
import sdk.core.SdkManager
import stats.StatsAgent
import java.io.File
import java.time.Duration
import java.util.concurrent.*
import java.util.concurrent.TimeUnit.SECONDS

/** Each public job of SdkManager as App starts it, against the API and SDK stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SdkManagerTest {
    private val sm = SdkManager.getInstance()
    private val app = App.instance
    /**
     * Either data with code 0, or an error code and message with null data.
     */
    private class Res<T>(val data: T?, val code: Int, val msg: String?)

    /**
     * Waits through TestEnv.waitFor until onSuccess or onError sets r; check fails the test if
     * neither fires in time.
     */
    private fun <T> call(f: (Callback<T>) -> Unit): Res<T> {
        var r: Res<T>? = null
        f(object : Callback<T> {
            override fun onSuccess(data: T?) { r = Res(data, 0, null) }
            override fun onError(code: Int, message: String?) { r = Res(null, code, message) }
        })
        check(TestEnv.waitFor { r != null })
        return r!!
    }

    /**
     * A nanoTime code makes every login a new server user, looked up afterwards so the test can
     * edit it.
     */
    private fun login() = ("sm-" + System.nanoTime()).let { TestEnv.login(it); TestEnv.server.usersByCode[it]!! }
    /**
     * Advances the main looper by five minutes to fire any delayed or periodic work posted there.
     */
    private fun idle5() = shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5))

    @Test fun initFillsIdsAndReportsWhileStarted() {
        // App has already initialised the SDK, so the context and configured app id are set.
        assertEquals(listOf(app, "YOUR_APP_ID"), listOf(sm.context, sm.config.appId))
        assertTrue(DeviceIds.smId != "" && DeviceIds.tdId != "")
        // activityCount is forced to 0, whatever earlier tests left, so the next started activity
        // counts as the first.
        SdkManager::class.java.getDeclaredField("activityCount").run { isAccessible = true; setInt(sm, 0) }
        val st = TestEnv.server.statuses
        val n = st.size
        val c = Robolectric.buildActivity(Activity::class.java).setup()
        // Starting the first activity sends one status report.
        assertTrue(TestEnv.waitFor { st.size == n + 1 })
        idle5()
        // Five minutes later, with the activity still started, another report goes out.
        assertTrue(TestEnv.waitFor { st.size == n + 2 })
        c.stop()
        idle5()
        // Once the activity is stopped, five more minutes bring no further report within a 300 ms
        // wait.
        assertFalse(TestEnv.waitFor(300) { st.size > n + 2 })
    }

    @Test fun statsParamsShowDevice() {
        val u = login()
        // Reads the token and four device flags from the common stats params.
        fun p() = StatsAgent.getParams().let { j -> listOf("at", "s_ab", "s_vn", "s_ally", "s_rt").map { j[it] } }
        // The root flag depends on whether an su binary exists on the host PATH, so the expected
        // value is computed the same way.
        val su = System.getenv("PATH").split(":").any { File(it, "su").exists() }
        assertEquals(listOf(u.token, 0, 0, 0, if (su) 1 else 0), p())
        val cr = app.contentResolver
        Secure.putInt(cr, Global.ADB_ENABLED, 1)
        Secure.putInt(cr, Secure.ACCESSIBILITY_ENABLED, 1)
        // Accessibility switched on without any listed services still reports 0.
        assertEquals(0, p()[3])
        Secure.putString(cr, Secure.ENABLED_ACCESSIBILITY_SERVICES, "a/.S:b/.T")
        shadowOf(app.getSystemService(ConnectivityManager::class.java))
            .setNetworkInfo(TYPE_VPN, ShadowNetworkInfo.newInstance(CONNECTED, TYPE_VPN, 0, true, true))
        ShadowSystemProperties.override("ro.secure", "0")
        // With adb enabled, services listed, a connected VPN and ro.secure set to 0, all four
        // flags read 1.
        assertEquals(listOf(u.token, 1, 1, 1, 1), p())
    }

    @Test fun loginTokenAndClears() {
        login()
        // clearPrefs drops the stored token, so calls that need a login fail with 401.
        sm.clearPrefs()
        assertEquals("", sm.accessToken)
        assertEquals(401, call<UserInfo> { sm.getUserInfo(it) }.code)
        // Logging in again stores the new user's token.
        assertEquals(login().token, sm.accessToken)
        // clearAccessToken alone has the same effect on later calls.
        sm.clearAccessToken()
        assertEquals("", sm.accessToken)
        assertEquals(401, call<TaskList> { sm.getTasks(it) }.code)
    }

    @Test fun userInfoAndTasks() {
        val u = login()
        val i = call<UserInfo> { sm.getUserInfo(it) }.data!!
        assertEquals(listOf(u.id, u.name, u.avatar), listOf(i.id, i.name, i.avatar))
        // Server-side edit: with two days signed, days 1 and 2 are claimed, day 3 is claimable
        // with a 300 reward, and days 4 to 6 are not yet due.
        u.signedDays = 2
        val s = call<TaskList> { sm.getTasks(it) }.data!!.sign
        assertEquals(listOf(2, 2, 1, 0, 0, 0), s.days.map { it.status })
        assertTrue(s.days[2].isClaimable && s.days[2].reward == 300L && s.signedDays == 2 && s.totalDays == 6)
    }

    @Test fun withdrawNeedsAliPayCodeBalance() {
        val u = login()
        // Withdraws tier c on channel 1, then returns the code plus either the message or the
        // data.
        fun w(c: String) = call<Boolean> { sm.requestWithdraw(c, 1, it) }.let { listOf(it.code, it.msg ?: it.data) }
        // Without a bound Alipay account the request is refused before the tier code or balance is
        // checked.
        assertEquals(listOf(400, "请先绑定支付宝"), w("w30"))
        // An account and name containing & and = must arrive at the server unchanged.
        assertEquals(true, call<Boolean> { sm.bindAliPay("a&b=c@x.cn", "张=三&", it) }.data)
        assertEquals(listOf("a&b=c@x.cn", "张=三&"), listOf(u.aliAccount, u.aliName))
        // With an account bound, an unknown tier code is the next refusal.
        assertEquals(listOf(400, "unknown code"), w("w7"))
        // A balance of 130 covers w100 but not w500, so the 100 withdrawal succeeds and leaves 30.
        u.balance = 130
        assertEquals(listOf(400, "余额不足"), w("w500"))
        assertEquals(listOf(0, true), w("w100"))
        val i = call<WithdrawalInfo> { sm.getWithdrawal(it) }.data!!
        val r = call<List<WithdrawalRecord>> { sm.getWithdrawalRecords(it) }.data!!.single()
        // Balance 30, the three tiers in order, and one record of 100 on channel 1.
        assertEquals(listOf(30L, "w30", "w100", "w500", "w100", 100L, 1),
            listOf(i.balance) + i.items.map { it.code } + listOf(r.code, r.amount, r.channel))
    }

    @Test fun reportAdEventWithTpId() {
        // Sets a starting balance of 10.
        login().balance = 10
        fun rep(e: AdEvent) = call<AdReportResult> { sm.reportAdEvent(e, it) }.data!!.let { listOf(it.reward, it.balance) }
        // A reward of 25 raises the balance to 35.
        assertEquals(listOf(25L, 35L), rep(AdEvent.RewardEvent().apply { redenv = 25 }))
        // An action event earns nothing and leaves the balance at 35.
        assertEquals(listOf(0L, 35L), rep(AdEvent.ActionEvent().apply { hasClick = true }))
        val ids = DeviceIds.getDeviceIdsJson().toString()
        // The last two reports carry ptype 2 for the reward and 1 for the action, each with the
        // device ids JSON as tpId.
        assertEquals(listOf(2 to ids, 1 to ids), TestEnv.server.adReports.takeLast(2)
            .map { it["ptype"].asInt to JSONObject(it["tpId"].toString()).toString() })
    }

    @Test fun deviceIdsRiskEngineRefresh() {
        DeviceIds.getDeviceIdsJson()
        val j = DeviceIds.getDeviceIdsJson()
        // By the second call all four ids must be non-empty.
        assertTrue(listOf("tdId", "smId", "atId", "hsId").all { j.getString(it) != "" })
        // initLatch is global, so it is restored in finally even if an await fails.
        val saved = DeviceIds.initLatch
        try {
            val l = CountDownLatch(1)
            DeviceIds.initLatch = l
            sm.setOaid("o-1")
            // setOaid counts down the current latch once its refresh is done.
            assertTrue(l.await(5, SECONDS))
            sm.setOaid("o-2")
            // A later setOaid installs a new latch and counts that one down too.
            assertNotSame(l, DeviceIds.initLatch)
            assertTrue(DeviceIds.initLatch.await(5, SECONDS))
        } finally {
            DeviceIds.initLatch = saved
        }
        // Clearing tdId shows that refreshDeviceInfo fills it in again.
        DeviceIds.tdId = ""
        sm.refreshDeviceInfo()
        assertNotEquals("", DeviceIds.tdId)
    }

    @Test fun runInBackgroundUsesExecutor() {
        val ex = JsonRequest.executor
        // The executor is swapped for a single named thread so the thread that ran the task can be
        // identified.
        JsonRequest.executor = Executors.newSingleThreadExecutor { Thread(it, "bg-t") }
        try {
            val q = ArrayBlockingQueue<String>(1)
            sm.runInBackground { q.put(Thread.currentThread().name) }
            assertEquals("bg-t", q.poll(5, SECONDS))
        } finally {
            // The temporary executor is shut down and the old one put back for other tests.
            JsonRequest.executor.shutdown()
            JsonRequest.executor = ex
        }
    }
}
