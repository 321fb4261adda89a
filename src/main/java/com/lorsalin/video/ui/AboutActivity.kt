/*
 * Shows the about screen: a version label and a welcome text in which two fixed-width ranges open
 * the user agreement and privacy policy pages in WebViewActivity. start is the entry point from
 * any Context.
 */
package com.lorsalin.video.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.doushua.video.sdd.R
import com.lorsalin.video.base.BaseActivity
import com.lorsalin.video.databinding.ActivityAboutBinding

class AboutActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    private val mBinding: ActivityAboutBinding by lazy {
        // Being lazy, it first runs at setContentView, after super.onCreate.
        ActivityAboutBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)

        mBinding.appVersion.text = "v1.0.9"


        // The welcome string takes the app name for both format arguments, and its length marks
        // where the appended clickable text begins.
        val style = SpannableStringBuilder(getString(R.string.app_welcome, getString(R.string.app_name), getString(R.string.app_name)))
        val startIndex = style.length
        style.append(getString(R.string.splash_privacy_step1_2))
        val userAgreementClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@AboutActivity, getString(R.string.user_agreement), "https://res.example/static/app/user_agreement.html")
            }

            // Calling super first applies the default link styling, and the color is then replaced
            // with the primary color.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@AboutActivity, R.color.colorPrimary)
            }
        }
        // The offsets assume the appended text starts with a six-character label, then one
        // separator character, then another six-character label. For example, a 20-character
        // welcome gives spans 20–26 and 27–33. If the appended string is shorter than 13
        // characters, setSpan throws IndexOutOfBoundsException.
        style.setSpan(userAgreementClick, startIndex, startIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val privacyPolicyClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@AboutActivity, getString(R.string.privacy_policy), "https://res.example/static/app/privacy-policy.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@AboutActivity, R.color.colorPrimary)
            }
        }
        style.setSpan(privacyPolicyClick, startIndex + 7, startIndex + 7 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mBinding.appWelcome.text = style
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // onClick never runs.
        mBinding.appWelcome.movementMethod = LinkMovementMethod.getInstance()
    }
}
