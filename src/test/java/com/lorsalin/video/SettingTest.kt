/*
 * Checks login state and token storage, the settings page with its logout and account deletion
 * dialogs, links to web pages, the About text spans, and dialogs hosted by TransActivity. Every
 * test starts and ends with clearPrefs so no login carries over. Helpers open activities through
 * Robolectric, read the next started intent, and wait for server events counted from a baseline.
 */
package com.lorsalin.video

import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK as NEW
import android.os.Looper
import android.text.*
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.*
import android.webkit.WebView
import android.widget.*
import com.doushua.video.sdd.R
import com.lorsalin.video.base.TransActivity
import com.lorsalin.video.common.*
import com.lorsalin.video.dialog.ConfirmDialog
import com.lorsalin.video.ui.*
import com.lorsalin.video.ui.viewmodel.UserManager
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sdk.core.SdkManager
import storage.Preferences

/** Account, settings, about, web pages and dialogs started from anywhere. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    /**
     * A getter, so each use reads the current singleton's prefs.
     */
    private val prefs get() = Preferences.getInstance().prefs
    private fun <T : Activity> open(c: Class<T>, i: Intent? = null) = Robolectric.buildActivity(c, i).setup().get()
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity
    private fun dlg() = ShadowDialog.getLatestDialog()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Idles the main looper so dialogs and other posted UI work are done before the next check.
     */
    private fun click(v: View?) { v!!.performClick(); idle() }
    /**
     * A unique code so each login gets its own server user.
     */
    private fun code() = "w7${System.nanoTime()}"
    private fun texts(v: View?) = TestEnv.visibleTexts(v!!.rootView)
    /**
     * Asserts that all the named events appear among the server events after index n, in any
     * order.
     */
    private fun sent(n: Int, vararg e: String) = assertTrue(TestEnv.waitFor {
        TestEnv.server.events.toList().drop(n).map { it["event"].asString }.containsAll(e.toList())
    })
    /**
     * Opens the web page started from f, then checks its title, its URL under the static path and
     * whether JavaScript is on.
     */
    private fun web(f: Activity, title: String, page: String, js: Boolean = false) {
        val a = open(WebViewActivity::class.java, next(f))
        val w = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(listOf(title, "https://res.example/static/app/$page", js), listOf(a.title, shadowOf(w).lastLoadedUrl, w.settings.javaScriptEnabled))
    }

    /**
     * Runs both before and after each test so no token is left for the next one.
     */
    @Before @After fun clear() = SdkManager.getInstance().clearPrefs()

    @Test fun login() {
        assertFalse(UserManager.isLoggedIn())
        val code = code()
        val token = TestEnv.login(code)
        val u = TestEnv.server.usersByCode[code]!!
        // The token is stored under lck_acctk, and the logged-in state follows from it.
        assertEquals(listOf(u.token, u.token, true), listOf(token, prefs.getString("lck_acctk", ""), UserManager.isLoggedIn()))
        val live = UserManager.userInfoLiveData()
        assertTrue(TestEnv.waitFor { live.value?.run { id == u.id && name == u.name } == true })
        // With a bad token, the next user info load sets the live data to null.
        prefs.edit().putString("lck_acctk", "bad").apply()
        UserManager.userInfoLiveData()
        assertTrue(TestEnv.waitFor { live.value == null })
    }

    @Test fun logoutAndUnregister() {
        val n = TestEnv.server.events.size
        val code = code()
        TestEnv.login(code)
        val u = TestEnv.server.usersByCode[code]!!
        // A data URI avatar loads without any network.
        u.avatar = "data:image/gif;base64,R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7"
        // An unrelated key shows that logout leaves other prefs in place.
        prefs.edit().putString("other", "v").apply()
        val a = open(SettingActivity::class.java)
        val av = a.findViewById<ImageView>(R.id.avatar)
        val user = { listOf(R.id.id, R.id.name).map { "${a.findViewById<TextView>(it).text}" } }
        assertTrue(TestEnv.waitFor { user() == listOf("${u.id}", u.name) && av.drawable != null })
        click(a.findViewById(R.id.logout))
        var d = dlg().findViewById<TextView>(R.id.description)!!
        assertEquals(listOf("确定要退出登录吗？", "确定", Gravity.CENTER), texts(d) + d.gravity)
        // The dialog's only visible button is at R.id.negative and confirms the logout.
        click(dlg().findViewById(R.id.negative))
        assertEquals(listOf(false, false, "v", "", "", R.drawable.ic_avatar_default),
            listOf(dlg().isShowing, UserManager.isLoggedIn(), prefs.getString("other", "")) + user() + shadowOf(av.drawable).createdFromResId)
        TestEnv.login(code)
        // The first pass keeps the account with 暂不注销, and the second confirms with 继续注销.
        for (go in listOf(false, true)) {
            assertTrue(UserManager.isLoggedIn())
            click(a.findViewById(R.id.account_unregister))
            d = dlg().findViewById(R.id.description)
            assertEquals(listOf("注销账号", a.getString(R.string.account_unregister_explain), "暂不注销", "继续注销"), texts(d))
            // The explanation is aligned start and top, at 16sp.
            assertEquals(listOf(Gravity.START or Gravity.TOP, 16 * a.resources.displayMetrics.density), listOf(d.gravity, d.textSize))
            click(dlg().findViewById(if (go) R.id.positive else R.id.negative))
        }
        // Unlike logout, unregistering clears every preference.
        assertEquals(emptyMap<String, Any>(), prefs.all)
        sent(n, "setting_logout_click", "setting_unre_pro_click")
    }

    @Test fun settingRows() {
        val n = TestEnv.server.events.size
        val a = open(SettingActivity::class.java)
        click(a.findViewById(R.id.user_agreement))
        web(a, "用户协议", "user_agreement.html")
        click(a.findViewById(R.id.privacy))
        web(a, "隐私政策", "privacy-policy.html")
        click(a.findViewById(R.id.help_center))
        // Only the help page turns on JavaScript.
        web(a, "帮助中心", "help.html", true)
        click(a.findViewById(R.id.about))
        // About opens a native activity rather than a web page.
        assertEquals(AboutActivity::class.java.name, next(a).component!!.className)
        sent(n, "setting_user_click", "setting_privacy_click", "setting_help_click")
    }

    @Test fun aboutSpans() {
        val a = open(AboutActivity::class.java)
        val t = a.findViewById<TextView>(R.id.app_welcome)!!
        val s = t.text as Spanned
        // The version comes first, then the welcome line.
        assertEquals(listOf("v1.0.9", "欢迎使用视频签到！在使用视频签到前，请您仔细阅读《用户协议》和《隐私政策》"), texts(t).take(2))
        assertTrue(t.movementMethod is LinkMovementMethod)
        val spans = s.getSpans(0, s.length, ClickableSpan::class.java)
        // Exactly the two bracketed titles are clickable.
        assertEquals(listOf("《用户协议》", "《隐私政策》"), spans.map { s.substring(s.getSpanStart(it), s.getSpanEnd(it)) })
        // Clicking a span starts the same web pages as the settings rows.
        spans[0].onClick(t)
        web(a, "用户协议", "user_agreement.html")
        spans[1].onClick(t)
        web(a, "隐私政策", "privacy-policy.html")
    }

    @Test fun transDialogs() {
        val a = open(AboutActivity::class.java)
        var host: Any? = null
        // The builder runs with the TransActivity as its receiver; host records which instance
        // that was.
        startTransActivity(a) { host = this; ConfirmDialog(this) }
        val i = next(a)
        // Started from an activity, the intent has no NEW_TASK flag.
        assertEquals(listOf(TransActivity::class.java.name, 0), listOf(i.component?.className, i.flags and NEW))
        val t = open(TransActivity::class.java, i)
        val d = dlg()
        assertTrue(d is ConfirmDialog && d.isShowing && host === t)
        d.dismiss()
        idle()
        // Dismissing the dialog finishes the host, and reopening the same intent finishes at once,
        // so each builder is shown only once.
        assertTrue(t.isFinishing && open(TransActivity::class.java, i).isFinishing)
        // Without an activity, both kinds of start add NEW_TASK.
        startTransActivity(null) { ConfirmDialog(this) }
        startOuterTransActivity { ConfirmDialog(this) }
        repeat(2) {
            val o = next(a)
            assertNotEquals(0, o.flags and NEW)
            open(TransActivity::class.java, o)
            // Each start shows a new dialog of its own.
            assertTrue(dlg() !== d && dlg().isShowing)
        }
    }
}
