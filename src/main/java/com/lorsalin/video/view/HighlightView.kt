/*
 * Draws a dim overlay across its whole area with a rounded hole where a target view sits in the
 * window. highlight records the hole, radius and optional click action, then invalidate triggers a
 * redraw. onDraw fills an even-odd path made of the full rectangle plus the hole, so the overlap
 * stays unpainted.
 */
package com.lorsalin.video.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import androidx.core.content.ContextCompat
import com.doushua.video.sdd.R

/**
 * 引导遮罩：整窗变暗，只在目标 View 的位置留出圆角空洞
 */
class HighlightView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.dim) }
    private val hole = RectF()
    private var radius = 0f

    /**
     * The hole takes target's place in window coordinates, so this view must fill the window.
     */
    fun highlight(target: View, radius: Float, onClick: (() -> Unit)?) {
        val pos = IntArray(2)
        // Call this after the target is laid out; before that its width and height are 0 and the
        // hole is empty.
        target.getLocationInWindow(pos)
        // Example: a 200 by 80 target at window position (40, 300) gives a hole from (40, 300) to
        // (240, 380).
        hole.set(pos[0].toFloat(), pos[1].toFloat(), (pos[0] + target.width).toFloat(), (pos[1] + target.height).toFloat())
        this.radius = radius
        // A null onClick leaves any listener already set in place.
        onClick?.let { click -> setOnClickListener { click() } }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val path = Path()
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        path.addRoundRect(hole, radius, radius, Path.Direction.CW)
        canvas.drawPath(path, paint)
    }
}
