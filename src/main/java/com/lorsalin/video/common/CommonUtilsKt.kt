/*
 * Shared UI and number helpers for the app. A single module-level Toast is replaced on every show
 * so messages never stack. View extensions keep per-view state in tags: the breath animator and
 * the last click time. The number formatters all use one DecimalFormat that shows at most two
 * decimals. Activity helpers unwrap contexts and hand dialog builders to TransActivity.
 */
package com.lorsalin.video.common

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.animation.doOnCancel
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorsalin.video.appContext
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.base.R
import com.lorsalin.video.base.TransActivity
import java.io.ByteArrayOutputStream
import java.text.DecimalFormat
import kotlin.math.abs

/**
 * Holds the only live toast; each show cancels the previous one first, so rapid calls replace the
 * message instead of queueing it.
 */
private var toast: Toast? = null

@JvmName("showToastRes")
fun showToast(stringResId: Int) {
    showToast(appContext.getString(stringResId))
}

/**
 * Uses the small toast layout and keeps the system's default toast position.
 */
fun showToast(content: CharSequence) {
    toast?.cancel()
    toast = Toast.makeText(appContext, content, Toast.LENGTH_LONG)
    val toastView = LayoutInflater.from(appContext).inflate(R.layout.view_toast_small, null)
    toastView.findViewById<TextView>(R.id.toast_content).text = content
    toast?.view = toastView
    toast?.show()
}

@JvmName("showToastWithGravityRes")
fun showToastWithGravity(stringResId: Int, gravity: Int = Gravity.LEFT) {
    showToastWithGravity(appContext.getString(stringResId), gravity)
}

/**
 * The gravity only aligns the text inside the view; the toast itself is always centred on screen.
 */
fun showToastWithGravity(content: CharSequence, gravity: Int = Gravity.LEFT) {
    toast?.cancel()
    toast = Toast.makeText(appContext, content, Toast.LENGTH_LONG)
    val toastView = LayoutInflater.from(appContext).inflate(R.layout.view_toast, null)
    val textView = toastView.findViewById<TextView>(R.id.toast_content)

    textView.text = content
    textView.gravity = gravity
    toast?.view = toastView
    toast?.setGravity(Gravity.CENTER, 0, 0)
    toast?.show()
}

/**
 * Compresses at JPEG quality 100. When recycle is true the bitmap can't be used after this call.
 */
fun compressToJpeg(bmp: Bitmap, recycle: Boolean): ByteArray {
    val localOs = ByteArrayOutputStream()
    bmp.compress(Bitmap.CompressFormat.JPEG, 100, localOs)
    if (recycle)
        bmp.recycle()
    val data = localOs.toByteArray()
    try {
        localOs.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return data
}

/**
 * Pulses the view from scale 1 to 1.1 and back every 600 ms, forever, until it is stopped or the
 * view detaches.
 */
fun View.startBreathAnimation() {
    // 停止之前的动画
    stopBreathAnimation()

    val animator = ValueAnimator.ofFloat(1f, 1.1f, 1f)
    animator.duration = 600
    animator.addUpdateListener {
        val scale = it.animatedValue as Float
        scaleX = scale
        scaleY = scale
    }

    // 确保父容器不裁剪子视图
    (parent as? ViewGroup)?.apply {
        clipChildren = false
        clipToPadding = false
    }

    // View detach 时自动停止动画
    val detachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            animator.cancel()
        }
    }
    addOnAttachStateChangeListener(detachListener)
    // The listener goes with its animator, so repeated starts leave none behind.
    animator.doOnCancel { removeOnAttachStateChangeListener(detachListener) }

    animator.repeatCount = ValueAnimator.INFINITE
    animator.start()
    // Stored so that stopBreathAnimation and the next start can find and cancel it; cancelling
    // also triggers doOnCancel, which removes the detach listener.
    setTag(R.id.tag_view_breath_animator, animator)
}

fun View.stopBreathAnimation() {
    val animator = getTag(R.id.tag_view_breath_animator) as? ValueAnimator
    animator?.cancel()
}

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * Treats the value as seconds and drops whole hours: 3725 gives 125 after % 3600, so the result is
 * "02:05".
 */
fun Long.formatDuration(): String {
    if (this <= 0)
        return "00:00"
    val builder = StringBuilder()
    val min = this % 3600 / 60
    val sec = this % 60
    if (min < 10)
        builder.append("0")
    builder.append(min).append(":")
    if (sec < 10)
        builder.append("0")
    builder.append(sec)
    return builder.toString()
}

/**
 * Divides as a float before formatting: 12345 gives "123.45" and 1200 gives "12".
 */
fun Long.formatCentsAsYuan(): String {
    val yuan = this/100f
    return decimalFormat.format(yuan)
}

/**
 * Integer division truncates, so 199 gives 1.
 */
fun Long.centsToYuan(): Long {
    return this/100L
}

/**
 * Expresses the value in units of ten thousand: 25000 gives "2.5" and 12345 gives "1.23".
 */
fun Long.formatTenThousand(): String {
    val tenThousands = this/10000f
    return decimalFormat.format(tenThousands)
}

/**
 * Converts with the system display metrics rather than a particular context's.
 */
fun Float.dpToPx(): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
}

fun Int.dpToPx(): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics)
}

private val decimalFormat = DecimalFormat("#.##")

fun Float.formatDecimal(): String {
    return decimalFormat.format(this)
}

/**
 * Walks up the parent chain and returns the first background it finds, or null when no ancestor
 * has one.
 */
fun View.findBackground(): Drawable? {
    background?.let {
        return it
    }
    if (parent is ViewGroup)
        return (parent as ViewGroup).findBackground()
    return null
}

fun RecyclerView.Adapter<*>.isAdapterEmpty(): Boolean {
    return itemCount == 0
}

/**
 * Counts as fast when the previous call on this view was less than 500 ms ago. The time is
 * recorded on every call, so a run of quick taps stays fast. abs also covers a clock that moved
 * backwards.
 */
fun View.isFastClick(): Boolean {
    val tag = getTag(R.id.tag_last_click_time)
    val now = System.currentTimeMillis()
    val isFast = tag is Long && abs(now-tag)<500
    setTag(R.id.tag_last_click_time, now)
    return isFast
}

/**
 * Renders the nearest background into a 10x10 bitmap and reads the pixel at (5,5). It averages
 * red, green and blue and treats 150 or more as light, ignoring alpha. It returns false when no
 * background exists.
 */
fun View.isLightBackground(): Boolean {
    val background = findBackground() ?: return false
    val bitmap = background.toBitmap(10, 10)
    val width = bitmap.width
    val height = bitmap.height
    val pixels = intArrayOf(width, height)
    bitmap.getPixels(pixels, 0, 1, width/2, height/2, 1, 1)
    val color = pixels[0]
    try {
        bitmap.recycle()
    } catch (e: Throwable) {
    }
    val rgb = (Color.red(color)+Color.green(color)+Color.blue(color))/3
    return rgb>=150
}

/**
 * Glide is bound to the view only while the resolved owner is at least CREATED. With no owner, or
 * one still INITIALIZED or already DESTROYED, the request goes through the application context
 * instead.
 */
fun ImageView.loadImage(url: String?, placeholder: Int = 0, host: LifecycleOwner? = null) {
    val lifecycleOwner = host ?: ViewTreeLifecycleOwner.get(this) ?: (this.context.findActivity() as? LifecycleOwner)
    val ownerCreated = lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED)
    if (ownerCreated == true) {
        Glide.with(this).load(url).placeholder(placeholder).centerCrop().into(this)
    } else {
        Glide.with(appContext).load(url).placeholder(placeholder).centerCrop().into(this)
    }
}

/**
 * Unwraps nested ContextWrappers until it reaches an Activity, or returns null when the chain ends
 * without one.
 */
fun Context.findActivity(): Activity? {
    if (this is Activity) return this
    if (this is ContextWrapper) {
        return baseContext.findActivity()
    }
    return null
}

fun setClickListeners(vararg views: View?, listener: (View) -> Unit) {
    // Null entries are skipped, and each remaining view gets its own listener that forwards to the
    // same lambda.
    views.forEach { view -> view?.setOnClickListener { listener(it) } }
}

fun startTransActivity(context: Context?, onCreated: Activity.() -> BaseDialog) {
    TransActivity.start(context, TransActivity.GlobalDialogDelegate.create(onCreated))
}

fun startOuterTransActivity(onCreated: Activity.() -> BaseDialog) {
    TransActivity.startOuter(appContext, TransActivity.GlobalDialogDelegate.create(onCreated))
}

/**
 * Multiplies by 100 with no rounding, so 12 gives 1200.
 */
fun Long.yuanToCents(): Long {
    return this*100
}
