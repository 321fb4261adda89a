/*
 * Shows a sign-in calendar fed by TaskManager's sign status LiveData, and lets the user claim a
 * day's reward after watching a rewarded ad. On first use it overlays a guide that highlights the
 * first list item. A TaskManager.refresh, on show or on retry, produces new status. The observer
 * then rebuilds the list, reward label and progress text, or swaps in a retry adapter when the
 * status is null. A successful claim refreshes TaskManager again, which loops back into the same
 * observer. mGuide holds the current overlay so that a tap on a list item or on the overlay can
 * detach it.
 */
package com.lorsalin.video.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.doushua.video.sdd.R
import com.lorsalin.video.base.BaseFragment
import com.lorsalin.video.base.BaseViewHolderWithBinding
import com.lorsalin.video.base.EmptyAdapter
import com.lorsalin.video.base.PreferenceStore
import com.lorsalin.video.common.RewardAdManager
import com.lorsalin.video.common.TimedRewardListener
import com.lorsalin.video.common.dpToPx
import com.lorsalin.video.common.removeFromParent
import com.lorsalin.video.common.showToast
import com.lorsalin.video.common.startBreathAnimation
import com.lorsalin.video.databinding.FragmentSignBinding
import com.lorsalin.video.dialog.RewardDialog
import com.lorsalin.video.dialog.SignRuleDialog
import com.lorsalin.video.net.api
import com.lorsalin.video.net.awaitResult
import com.lorsalin.video.net.toJsonBody
import com.lorsalin.video.ui.adapter.SignAdapter
import com.lorsalin.video.ui.viewmodel.TaskManager
import com.lorsalin.video.ui.viewmodel.UserManager
import com.lorsalin.video.view.HighlightView
import kotlinx.coroutines.launch
import model.SignStatus
import analytics.Analytics

class SignFragment : BaseFragment() {
    /**
     * The guide overlay attached to the activity's decor view, or null when none has been built.
     */
    private var mGuide: View? = null
    private val mBinding by lazy {
        FragmentSignBinding.inflate(layoutInflater)
    }
    /**
     * Item taps first dismiss any visible guide, then run the same claim flow the guide overlay
     * uses.
     */
    private val mAdapter: SignAdapter by lazy {
        SignAdapter(requireActivity()) {
            mGuide?.removeFromParent()
            onSignTaskClicked(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = mBinding.root

    /**
     * Refreshing on every show keeps the calendar current, and results arrive through the observer
     * set up in onViewCreated.
     */
    override fun onShow() {
        super.onShow()
        TaskManager.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.onEvent(if (UserManager.isLoggedIn()) "sign_page_show_l" else "sign_page_show_u")

        mBinding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        mBinding.recyclerView.adapter = mAdapter
        mBinding.rule.setOnClickListener {
            Analytics.onEvent("sign_rule_click")
            SignRuleDialog(requireActivity()).show()
        }

        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed, not
        // when the fragment is.
        TaskManager.signStatusLiveData().observe(viewLifecycleOwner, Observer {
            it?.let { sign ->
                mAdapter.setData(sign.days)
                // The last day drives both the reward label and the guide. Its reward is shown,
                // and the label shows 0 when days or the reward is null.
                val lastDay = sign.days?.last()
                mBinding.signDay.text = (lastDay?.reward ?: 0).toString()
                mBinding.signProgress.text = getString(R.string.today_sign_progress, sign.signedDays, sign.totalDays)


                // Re-attaches the real adapter after an earlier null status replaced it with
                // EmptyAdapter or cleared it.
                if (mBinding.recyclerView.adapter != mAdapter) {
                    mBinding.recyclerView.adapter = mAdapter
                }

                // The flag is stored right after scheduling, so later status updates do not
                // schedule the guide again, whether or not the delayed block ends up showing it.
                if (!PreferenceStore.hasFlag("action_sign_guide_show")) {
                    // The 200 ms delay lets the RecyclerView lay out first so the holder for
                    // position 0 can be found. If it is not bound yet, or is not a
                    // BaseViewHolderWithBinding, the guide is skipped.
                    mBinding.recyclerView.postDelayed({
                        // the guide is only shown when the last day is missing or can be claimed
                        if (lastDay?.isClaimable() == false) {
                            return@postDelayed
                        }
                        val firstView =
                            mBinding.recyclerView.findViewHolderForAdapterPosition(0) as? BaseViewHolderWithBinding
                                ?: return@postDelayed
                        // Window coordinates of the first item, and only the y value is used to
                        // place the hand.
                        val pos = intArrayOf(0, 0)
                        firstView.itemView.getLocationInWindow(pos)
                        mGuide?.removeFromParent()
                        val layout = FrameLayout(requireActivity())
                        val highlight = HighlightView(requireActivity())
                        highlight.highlight(firstView.itemView, 10f, null)
                        layout.addView(highlight, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

                        val hand = ImageView(requireActivity())
                        hand.startBreathAnimation()
                        hand.setImageResource(R.drawable.ic_hand)

                        val handParams =
                            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        handParams.gravity = Gravity.TOP or Gravity.END
                        // For example, an item whose top is at y=300 px, on a screen where 40 dp
                        // is 120 px, puts the hand's top at 420 px and 120 px in from the end
                        // edge.
                        handParams.topMargin = pos[1] + 40f.dpToPx().toInt()
                        handParams.marginEnd = 40f.dpToPx().toInt()
                        layout.addView(hand, handParams)
                        // A tap anywhere on the overlay dismisses it and claims the last day, not
                        // the highlighted first item.
                        layout.setOnClickListener {
                            mGuide?.removeFromParent()
                            lastDay?.let { item -> onSignTaskClicked(item) }
                        }
                        // Adding the overlay to the decor view makes it cover the whole window,
                        // beyond the fragment's own bounds.
                        mGuide = layout
                        (requireActivity().window.decorView as FrameLayout).addView(
                            mGuide, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        )
                    }, 200)
                    PreferenceStore.setFlag("action_sign_guide_show")
                }
            } ?: run {
                // With no status, progress shows zero signed days and the list becomes a retry
                // view. Tapping it clears the adapter and refreshes, and the next status restores
                // mAdapter through the check above.
                mBinding.signProgress.text = getString(R.string.today_sign_progress, 0, 6)
                mBinding.recyclerView.adapter = EmptyAdapter {
                    mBinding.recyclerView.adapter = null
                    TaskManager.refresh()
                }
            }
        })
    }

    /**
     * Days that are not claimable only produce a toast, and claimable ones go through a rewarded
     * ad first.
     */
    private fun onSignTaskClicked(item: SignStatus.SignDayItem) {
        if (item.isClaimable()) {
            RewardAdManager.showRewardedAd(
                requireActivity(),
                object : TimedRewardListener() {
                    override fun onAdLoadFailed(adUnitId: String) {
                        super.onAdLoadFailed(adUnitId)
                        showToast(R.string.failed_to_load_ad)
                    }

                    override fun onRewardedVideo(adUnitId: String, rewarded: Boolean, message: String) {
                        super.onRewardedVideo(adUnitId, rewarded, message)
                        // The claim is sent only from the rewarded-video callback, after the ad
                        // has played, and only when it reports a reward.
                        if (!rewarded) return
                        // Launched in the fragment's lifecycleScope, so the request is cancelled
                        // if the fragment is destroyed.
                        lifecycleScope.launch {
                            // Request body is a JSON object holding the claimed day, as {"day":
                            // item.day}.
                            val result = api().claimSignReward(toJsonBody(mapOf("day" to item.day))).awaitResult()
                            // A null result is handled like an unsuccessful one and shows the
                            // failure toast.
                            if (result?.isSuccess() == true) {
                                // The refresh updates the calendar through the observer, while the
                                // dialog shows the claimed day and its title.
                                TaskManager.refresh()
                                //领取成功
                                RewardDialog(requireActivity(), item.day, item.title).show()
                            } else {
                                showToast(R.string.failed_to_receive)
                            }
                        }
                    }
                }
            )
        } else {
            showToast(R.string.sign_days_not_completed)
        }
    }
}
