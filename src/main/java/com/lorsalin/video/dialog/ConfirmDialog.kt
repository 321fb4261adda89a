/*
 * The setters look up views in the content set by init, so they work any time after construction.
 * Each call overwrites that view's text, and a button set twice keeps only its latest click
 * action.
 */
package com.lorsalin.video.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.doushua.video.sdd.R
import com.lorsalin.video.base.BaseDialog

/**
 * 确认弹窗：标题、说明与最多两个按钮；按钮只在设置后显示，点击执行后关闭
 */
class ConfirmDialog(context: Context) : BaseDialog(context) {
    init {
        setContentView(R.layout.dialog_confirm)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.title).apply {
            text = title
            visibility = View.VISIBLE
        }
    }

    /**
     * The defaults are centred text at 14. A Float textSize goes to TextView.setTextSize, which
     * reads it as scaled pixels.
     */
    fun setDescription(text: String, gravity: Int = Gravity.CENTER, textSize: Float = 14f) {
        findViewById<TextView>(R.id.description).also {
            it.text = text
            it.gravity = gravity
            it.textSize = textSize
        }
    }

    fun setPositiveButton(text: String, onClick: () -> Unit) {
        setButton(R.id.positive, text, onClick)
    }

    /**
     * With no action the button still dismisses the dialog, acting as a plain close.
     */
    fun setNegativeButton(text: String, onClick: (() -> Unit)? = null) {
        setButton(R.id.negative, text, onClick)
    }

    private fun setButton(id: Int, text: String, onClick: (() -> Unit)?) {
        findViewById<TextView>(id).also {
            it.text = text
            it.visibility = View.VISIBLE
            // The action runs before dismiss, so it still sees the dialog showing; if it throws,
            // the dialog stays open.
            it.setOnClickListener {
                onClick?.invoke()
                dismiss()
            }
        }
    }
}
