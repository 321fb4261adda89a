/*
 * Exercises the helpers in common/ and nearby pieces under Robolectric: WeChat toasts and
 * responses, launcher shortcuts, formatting extensions, view utilities, the user-agent
 * interceptor, rewarded-ad retries, ParcelWriter's layout and QueuedItem delays. The tests share
 * the singleton App, RewardAdManager's pending-unit list, WeChatManager's live data and
 * TestEnv.server. So each test clears or saves and restores what it changes, and reset switches
 * RewardAd.fill back on after every test.
 */
package com.lorsalin.video

import android.graphics.*
import android.graphics.drawable.ColorDrawable
import android.os.*
import android.view.*
import android.widget.*
import androidx.core.content.pm.ShortcutManagerCompat as SMC
import androidx.lifecycle.MutableLiveData
import app.queue.*
import com.doushua.video.sdd.R
import com.lorsalin.video.common.*
import com.lorsalin.video.common.WeChatManager as WX
import com.tencent.mm.opensdk.modelmsg.*
import m6.RewardAd
import model.*
import okhttp3.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import os.parcel.ParcelWriter as W

/** Jobs of common/ and the pieces around it. */
@RunWith(RobolectricTestRunner::class)
class CommonTest {
    private val app = App.instance
    /**
     * The live list owned by RewardAdManager, holding the ad units that failed to fill and are
     * waiting for another load; tests clear and read it directly.
     */
    private val units = RewardAdManager.instance.getPendingAdUnits()
    private fun act() = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup()
    private fun idle() = ShadowLooper.idleMainLooper()
    /**
     * The vararg of Unit lets a showToast call sit in the argument list so it runs before the
     * latest toast is read. The result is text, size and the low three gravity bits, which hold
     * the horizontal gravity; for example, Gravity.RIGHT reads back as 5.
     */
    private fun toast(vararg u: Unit) = (ShadowToast.getLatestToast().view as TextView).run { listOf("$text", textSize, gravity and 7) }

    /**
     * RewardAd.fill is static, so a test that turns it off would otherwise leave later tests with
     * no ads.
     */
    @After fun reset() { RewardAd.fill = true }

    @Test fun toasts() {
        // WeChat is not installed here, so login returns false and each of the three calls shows
        // the same install prompt, hence a toast count of 3.
        assertFalse(WX.sendLoginRequest())
        WX.shareWebpage(true, null, "u", "t", "d")
        WX.shareWithAppIcon(false, "u")
        assertEquals(listOf(3, "请先安装微信"), listOf(ShadowToast.shownToastCount(), toast()[0]))
        // showToast uses 14sp text whether it gets a string resource or a plain string; take(2)
        // drops the gravity from the comparison.
        assertEquals(listOf("确定", 14f, "hi", 14f), toast(showToast(R.string.ok)).take(2) + toast(showToast("hi")).take(2))
        // showToastWithGravity uses 16sp text and falls back to LEFT when no gravity is passed.
        assertEquals(listOf("x", 16f, Gravity.RIGHT, "确定", 16f, Gravity.LEFT), toast(showToastWithGravity("x", Gravity.RIGHT)) + toast(showToastWithGravity(R.string.ok)))
    }

    @Test fun loginResp() {
        // respLiveData is global, so it is swapped for a fresh one here and put back at the end.
        val saved = WX.respLiveData
        WX.respLiveData = MutableLiveData()
        val n = TestEnv.server.events.size
        val ok = SendAuth.Resp()
        val no = SendMessageToWX.Resp().apply { errCode = -2 }
        // A SendMessageToWX response with no error leaves the previous auth response in place,
        // while the one with errCode -2 is posted, giving ok, ok, no.
        assertEquals(listOf(ok, ok, no), listOf(ok, SendMessageToWX.Resp(), no).map { WX.handleLoginResp(it); WX.respLiveData!!.value })
        // The extras, including a checksum computed for package x, make up an intent that
        // WXEntryActivity accepts; it passes the auth response on and finishes at once.
        val i = android.content.Intent().putExtra("_wxapi_command_type", 1).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_appPackage", "x").putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "x"))
        assertTrue(Robolectric.buildActivity(com.doushua.video.sdd.wxapi.WXEntryActivity::class.java, i).create().get().isFinishing)
        assertTrue(WX.respLiveData!!.value is SendAuth.Resp)
        // Only events after n, the count taken before this test, are checked, so earlier logins
        // cannot make up the three wx_login_succ events.
        assertTrue(TestEnv.waitFor { TestEnv.server.events.toList().drop(n).count { "wx_login_succ" in "$it" } == 3 })
        WX.respLiveData = saved
    }

    @Test fun shortcuts() {
        // Updates both shortcuts, then lists the dynamic ones sorted by id as "id label".
        fun s(g: Long, r: Long) = ShortcutHelper.run { updateGoldShortcut(g); updateRedShortcut(r) }
            .let { SMC.getDynamicShortcuts(app).sortedBy { it.id }.map { "${it.id} ${it.shortLabel}" } }
        // Amounts are shown in units of ten thousand: 25000 becomes 2.5万 and 8000 becomes 0.8万.
        assertEquals(listOf("shortcut_gold 金币 2.5万", "shortcut_red 红包 0.8万"), s(25000, 8000))
        // Zero or negative amounts switch both shortcuts to call-to-action labels instead of a
        // number.
        assertEquals(listOf("shortcut_gold 去赚金币", "shortcut_red 去领红包"), s(0, -1))
        // Dynamic shortcuts persist on the shared app, so they are removed for later tests.
        SMC.removeAllDynamicShortcuts(app)
    }

    /**
     * xhdpi fixes the density at 2, so 10dp is 20px and 1.5dp is 3px in the checks below.
     */
    @Config(qualifiers = "xhdpi") @Test fun pureHelpers() {
        // Negative seconds clamp to 00:00, and 3725 s, which is 62 min 5 s, shows as 02:05, so
        // whole hours are dropped.
        assertEquals(listOf("00:00", "00:00", "01:05", "02:05"), listOf(0L, -5, 65, 3725).map { it.formatDuration() })
        // Cents to yuan with trailing zeros dropped: 12345 becomes 123.45 and 100 becomes 1.
        assertEquals(listOf("123.45", "1"), listOf(12345L, 100).map { it.formatCentsAsYuan() })
        assertEquals(listOf("2.5", "0.8"), listOf(25000L, 8000).map { it.formatTenThousand() })
        // At most two decimals, and 0.125 gives 0.12, so an exact tie is not rounded up.
        assertEquals(listOf("3.14", "1", "0.12"), listOf(3.14159f, 1f, .125f).map { it.formatDecimal() })
        // 199 cents gives 1 yuan, so centsToYuan truncates rather than rounds.
        assertEquals(listOf(1L, 500L, 20f, 3f), listOf(199L.centsToYuan(), 5L.yuanToCents(), 10.dpToPx(), 1.5f.dpToPx()))
        val u = DailyNotifyConstants.getDailyNotifyUri()
        // The URI has the same value on every call, and its string form is just that name.
        assertEquals(listOf("com.doushua.video.sdd.daily.notify", u), listOf("$u", DailyNotifyConstants.getDailyNotifyUri()))
        // ListParameterizedType gives Gson the List-of-WithdrawalRecord type, so a JSON array
        // parses into typed records.
        assertEquals("w1", com.google.gson.Gson().fromJson<List<WithdrawalRecord>>("""[{"code":"w1"}]""", ListParameterizedType(WithdrawalRecord::class.java))[0].code)
    }

    @Test fun views() {
        val b = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)
        // The first two bytes confirm JPEG output; the boolean argument decides whether the source
        // bitmap is recycled afterwards.
        assertEquals(listOf<Byte>(-1, -40), compressToJpeg(b, false).take(2))
        assertFalse(b.isRecycled)
        compressToJpeg(b, true)
        assertTrue(b.isRecycled)
        val c = act()
        val a = c.get()
        val v = View(a)
        val p = FrameLayout(a).apply { addView(v); a.setContentView(this) }
        p.background = ColorDrawable(Color.WHITE)
        // The view has no background of its own, so findBackground returns the parent's; white
        // counts as light.
        assertEquals(listOf(p.background, true), listOf(v.findBackground(), v.isLightBackground()))
        p.background = ColorDrawable(Color.DKGRAY)
        // Of two clicks in quick succession, the first passes and the second is flagged as fast.
        assertEquals(listOf(false, false, true), listOf(v.isLightBackground(), v.isFastClick(), v.isFastClick()))
        // After 600 ms the fast-click window has passed, so it must be shorter than that.
        Thread.sleep(600)
        assertFalse(v.isFastClick())
        // The animator is kept as a view tag, which lets the test drive it and check it after
        // stopping.
        fun an() = v.getTag(R.id.tag_view_breath_animator) as android.animation.ValueAnimator
        v.startBreathAnimation()
        an().setCurrentFraction(.5f)
        // Halfway through its run the animator has scaled the view to 1.1.
        assertEquals(listOf(true, 1.1f), listOf(an().isRunning, v.scaleX))
        v.stopBreathAnimation()
        v.removeFromParent()
        // Stopping cancels the stored animator, and removeFromParent detaches the view.
        assertEquals(listOf(false, null), listOf(an().isRunning, v.parent))
        // findActivity unwraps context wrappers down to the activity and returns null for the
        // application.
        assertEquals(listOf(a, null), listOf(ContextThemeWrapper(a, 0).findActivity(), app.findActivity()))
        val hits = mutableListOf<Any>()
        // Null entries are skipped; each click passes the clicked view to the lambda.
        setClickListeners(v, null, p) { hits += it }
        listOf(v, p).forEach { it.performClick() }
        // A SignAdapter with no data counts as empty, while EmptyAdapter, which shows its own row,
        // does not.
        assertEquals(listOf(v, p, true, false), hits + com.lorsalin.video.ui.adapter.SignAdapter(a) {}.isAdapterEmpty() + com.lorsalin.video.base.EmptyAdapter {}.isAdapterEmpty())
        repeat(2) {
            // The second pass destroys the activity first, so image loading must still finish for
            // a view whose activity is gone.
            if (it > 0) c.destroy()
            val iv = ImageView(a).apply { layoutParams = ViewGroup.LayoutParams(9, 9) }
            // A data URI lets the image load without any network.
            iv.loadImage("data:image/gif;base64,R0lGODlhAQABAIAAAP///wAAACwAAAAAAQABAAACAkQBADs=")
            assertTrue(TestEnv.waitFor { iv.drawable != null })
        }
    }

    @Test fun userAgent() {
        // The second interceptor throws with the user-agent values it receives, so the exception
        // message shows what HeaderInterceptor left on the request.
        val c = OkHttpClient.Builder().addInterceptor(com.lorsalin.video.net.interceptor.HeaderInterceptor()).addInterceptor { error(it.request().headers("user-agent")) }.build()
        fun ua() = runCatching { c.newCall(Request.Builder().url("http://x/").header("user-agent", "o").build()).execute() }.exceptionOrNull()?.message
        // At first only the caller's own header is present.
        assertEquals("[o]", ua())
        // After waiting more than five seconds, the interceptor also appends the WebView default
        // user agent as a second value.
        Thread.sleep(5500)
        assertEquals("[o, ${android.webkit.WebSettings.getDefaultUserAgent(app)}]", ua())
    }

    @Test fun rewardedAds() {
        // Touching TestEnv.server makes sure the test server is running before any ad code runs.
        TestEnv.server
        units.clear()
        RewardAd.fill = false
        // With fill off, u1 fails and is queued as pending; the empty unit id is never queued.
        BaseAdEventListener().run { listOf("u1", "").forEach { RewardAd.show(app, it, this) } }
        idle()
        assertEquals(listOf("u1"), units)
        // onAdLoaded drains the pending list, and the next idle queues u1 again because fill is
        // still off.
        RewardAdManager.instance.onAdLoaded()
        assertEquals(listOf<String>(), units)
        idle()
        assertEquals(listOf("u1"), units)
        RewardAd.fill = true
        // The sign status live data is set to a marker object, so the reload that follows a reward
        // shows up as a change of value.
        val live = com.lorsalin.video.ui.viewmodel.TaskManager.signStatusLiveData() as MutableLiveData<SignStatus?>
        val before = live.value
        val old = SignStatus().also { live.value = it }
        val l = object : TimedRewardListener() {}
        RewardAdManager.showRewardedAd(act().get(), l)
        idle()
        // The default unit is used, load and show times are recorded in order, and nothing is left
        // pending.
        assertEquals(listOf("YOUR_REWARD_AD_UNIT_ID", true, listOf<String>()), listOf(l.adUnitId, l.showTime >= l.loadTime && l.loadTime > 0, units))
        // Revenue is logged as 0.0 CNY, and a shown reward triggers a sign status reload.
        assertTrue(ShadowLog.getLogsForTag("FunReportSdk").any { it.msg == "rewarded_show 0.0 CNY" } && TestEnv.waitFor { live.value !== old })
        // Puts back the live data value this test replaced.
        live.value = before
        // awaitReward yields the reward when its amount is set, such as 5, and null when the
        // amount is left at its default.
        kotlinx.coroutines.runBlocking { assertEquals(listOf(5L, null), listOf(awaitReward(l8.d.b_2().apply { amount = 5 })?.amount, awaitReward(l8.d.b_2()))) }
    }

    @Test fun parcelWriter() {
        val p = Parcel.obtain()
        val o = Point()
        // Method name suffixes in the order of their field ids, 1 to 13.
        val ms = "Boolean Int Long String Bundle ByteArray IntArray Binder StringArray StringList Parcelable ParcelableArray ParcelableList".split(" ")
        // Finds ParcelWriter.write plus the suffix by reflection and passes the parcel, field id i
        // + 1 and the value. Extra trailing arguments come from [0, b]: a method with one extra
        // parameter gets b, and one with two gets 0 and b.
        fun w(i: Int, x: Any?, b: Boolean) = W::class.java.methods.single { it.name == "write" + ms[i] }
            .run { invoke(null, p, i + 1, x, *listOf(0, b).takeLast(parameterCount - 3).toTypedArray()) }
        val h = W.beginHeader(p)
        listOf(true, 7, 9L, "", Bundle(), byteArrayOf(), intArrayOf(), Binder(), arrayOf(""), listOf(""), o, arrayOf(o, null), listOf(null, o))
            .forEachIndexed { i, x -> w(i, x, false) }
        // Null values for ids 4 to 13 are written once with each flag: the false pass writes
        // nothing, and the true pass writes an empty entry.
        for (i in 3..12) for (b in listOf(false, true)) w(i, null, b)
        W.closeHeader(p, h)
        p.setDataPosition(0)
        // The header is a fixed int followed by the payload length, which excludes those 8 header
        // bytes.
        assertEquals(listOf(0xFFFF4F45.toInt(), p.dataSize() - 8), listOf(p.readInt(), p.readInt()))
        // Each field starts with an int holding the id in its low 16 bits and a size in its high
        // 16. Sizes 4 and 8 are read inline and 0 means empty; any other value means a length int
        // follows and that many bytes are skipped.
        val got = List(23) {
            val t = p.readInt()
            "${t and 0xFFFF}/" + when (t ushr 16) {
                4 -> p.readInt()
                8 -> p.readLong()
                0 -> 0
                else -> "".also { p.setDataPosition(p.readInt() + p.dataPosition()) }
            }
        }
        // Expects 3 inline fields, 10 non-null variable fields and 10 empty nulls, 23 in all;
        // dataAvail of 0 shows nothing else was written.
        assertEquals(listOf("1/1", "2/7", "3/9") + (4..13).map { "$it/" } + (4..13).map { "$it/0" } + "0", got + "${p.dataAvail()}")
    }

    @Test fun requeue() {
        val q = QueueManager.getInstance()
        val i = QueuedItem()
        // Reads the delay from the item's toString, taking the token after the first space up to
        // ')'.
        fun d() = "$i".split(" ", ")")[1].toLong()
        i.requeue()
        Thread.sleep(30)
        // After the first requeue and 30 ms, poll returns the item and its reported delay is at
        // least 30.
        assertEquals(listOf(i, true), listOf(q.poll(), d() >= 30))
        Thread.sleep(30)
        i.requeue()
        // After another 30 ms and a second requeue, the item is polled once and then the queue is
        // empty, and its delay is now -30 or less.
        assertEquals(listOf(i, null, true), listOf(q.poll(), q.poll(), d() <= -30))
    }
}
