/*
 * Base fragment that merges two paths to visibility into one onShow hook.
 */
package com.lorsalin.video.base

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
    /**
     * Called each time the fragment becomes visible: on resume while not hidden, and when unhidden.
     */
    open fun onShow() {
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment still resumes along with its host, so this check saves onShow for when
        // the fragment is really shown.
        if (!isHidden) onShow()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onShow()
    }
}
