/*
 * Builds a settings screen whose rows open web pages, the about screen or confirmation dialogs,
 * and logs an analytics event for most taps. The header mirrors the current user: a LiveData
 * observer on UserManager fills in the id, name and avatar, and resets them when the user becomes
 * null.
 */
package com.lorsalin.video.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import com.doushua.video.sdd.R
import com.lorsalin.video.base.BaseActivity
import com.lorsalin.video.common.loadImage
import com.lorsalin.video.databinding.ActivitySettingBinding
import com.lorsalin.video.dialog.ConfirmDialog
import com.lorsalin.video.ui.viewmodel.UserManager
import analytics.Analytics

class SettingActivity : BaseActivity() {
    /**
     * Inflated lazily on first access, which happens in onCreate through setContentView, so the
     * binding exists before any listener touches it.
     */
    private val mBinding by lazy {
        ActivitySettingBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)

        mBinding.userAgreement.setOnClickListener {
            Analytics.onEvent("setting_user_click")
            WebViewActivity.start(
                this,
                getString(R.string.user_agreement),
                "https://res.example/static/app/user_agreement.html"
            )
        }
        mBinding.privacy.setOnClickListener {
            Analytics.onEvent("setting_privacy_click")
            WebViewActivity.start(
                this,
                getString(R.string.privacy_policy),
                "https://res.example/static/app/privacy-policy.html"
            )
        }

        mBinding.about.setOnClickListener {
            AboutActivity.start(this)
        }
        // Unregistering needs confirmation. Only the positive button calls
        // UserManager.logout(false), and the negative button is given no action here.
        mBinding.accountUnregister.setOnClickListener {
            Analytics.onEvent("setting_unre_pro_click")
            ConfirmDialog(this).run {
                setTitle(getString(R.string.account_unregister))
                setDescription(getString(R.string.account_unregister_explain), Gravity.START, 16f)
                setPositiveButton(getString(R.string.continue_unregister)) {
                    UserManager.logout(false)
                }
                setNegativeButton(getString(R.string.not_unregister))
                show()
            }
        }

        mBinding.helpCenter.setOnClickListener {
            Analytics.onEvent("setting_help_click")
            WebViewActivity.start(this, getString(R.string.help_center), getString(R.string.help_center_url), true)
        }

        // Logout shows a single-button dialog whose OK action is attached as the negative button
        // and calls UserManager.logout() with its default argument.
        mBinding.logout.setOnClickListener {
            Analytics.onEvent("setting_logout_click")
            ConfirmDialog(this).run {
                setDescription(getString(R.string.logout_tip))
                setNegativeButton(getString(R.string.ok)) {
                    UserManager.logout()
                }
                show()
            }
        }
        // Observation is tied to this activity's lifecycle. The null branch covers a logged-out
        // user, and the default avatar replaces the last loaded image.
        UserManager.userInfoLiveData().observe(this) { user ->
            user?.let {
                mBinding.id.text = "${it.id}"
                mBinding.name.text = it.name
                // A missing avatar is passed as an empty string rather than null, so loadImage
                // decides what to display.
                mBinding.avatar.loadImage(it.avatar ?: "")
            } ?: run {
                mBinding.id.text = ""
                mBinding.name.text = ""
                mBinding.avatar.setImageResource(R.drawable.ic_avatar_default)
            }
        }
    }

    companion object {
        /**
         * No extras are passed, so the screen reads user data only from UserManager.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }
}
