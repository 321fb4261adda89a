/*
 * Shows a dialog from any context by starting this activity to build it. The builder lambda waits
 * in delegates under a fresh id that the Intent carries. onCreate removes that entry, builds the
 * dialog with itself as receiver, and finishes when the dialog is dismissed.
 */
package com.lorsalin.video.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorsalin.video.appContext

/**
 * 透明页：展示委托创建的弹窗，弹窗关闭时结束自身
 */
class TransActivity : BaseActivity() {
    class GlobalDialogDelegate private constructor(val onCreated: Activity.() -> BaseDialog) {
        companion object {
            fun create(onCreated: Activity.() -> BaseDialog) = GlobalDialogDelegate(onCreated)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // remove makes each id single-use. A missing extra (-1), an unknown id, or one already
        // taken, as when the activity is recreated from the same Intent, makes the activity finish
        // at once.
        val delegate = delegates.remove(intent.getIntExtra(KEY_DELEGATE, -1)) ?: return finish()
        delegate.onCreated(this).apply { setOnDismissListener { finish() } }.show()
    }

    companion object {
        private const val KEY_DELEGATE = "delegate"

        /**
         * A lambda can't travel in an Intent, so it waits here under the id the Intent carries.
         */
        private val delegates = mutableMapOf<Int, GlobalDialogDelegate>()
        private var nextId = 0

        fun start(context: Context?, delegate: GlobalDialogDelegate) {
            // A null context falls back to appContext. Any context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            launch(context ?: appContext, delegate, context !is Activity)
        }

        /**
         * Always starts in a new task, even when called from an Activity.
         */
        fun startOuter(context: Context, delegate: GlobalDialogDelegate) {
            launch(context, delegate, true)
        }

        private fun launch(context: Context, delegate: GlobalDialogDelegate, newTask: Boolean) {
            val id = nextId++
            delegates[id] = delegate
            val intent = Intent(context, TransActivity::class.java).putExtra(KEY_DELEGATE, id)
            if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
