/*
 * Keeps two dynamic launcher shortcuts, one for gold and one for cash, whose labels show the
 * current balance. Each update builds the full shortcut again under a fixed id, so pushing it
 * replaces the earlier one instead of adding another. Both shortcuts open SplashActivity as a
 * main-action launch.
 */
package com.lorsalin.video.common

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import android.content.Intent
import com.doushua.video.sdd.R
import com.lorsalin.video.App
import com.lorsalin.video.SplashActivity

object ShortcutHelper {
    /**
     * 更新橱窗金币信息
     */
    fun updateGoldShortcut(goldValue: Long) {
        // Uses the application instance so this can be called without an Activity. The id
        // "shortcut_gold" must stay fixed, because a new id would add a second shortcut instead of
        // updating this one.
        val context = App.instance
        // A positive value fills the template through formatTenThousand, so 25000 shows "2.5".
        // Zero or a negative value uses the no-gold string.
        val label =
            if (goldValue > 0) {
                context.getString(R.string.shortcut_gold_long_label, goldValue.formatTenThousand())
            } else {
                context.getString(R.string.shortcut_gold_long_label_no)
            }
        // 创建长按启动图标的信息
        val shortcut =
            ShortcutInfoCompat.Builder(context, "shortcut_gold")
                .setShortLabel(label)
                .setLongLabel(label)
                .setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_gold))
                .setIntent(
                    Intent(context, SplashActivity::class.java).setAction(Intent.ACTION_MAIN),
                )
                .build()

        // 推送长按启动图标信息
        ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)
    }

    /**
     * 更新橱窗现金信息
     */
    fun updateRedShortcut(redValue: Long) {
        // Mirrors the gold update under its own fixed id, "shortcut_red", so the two shortcuts
        // never replace each other.
        val context = App.instance
        // Formatted the same way as gold: 150000 shows "15", while zero or below uses the no-cash
        // string.
        val label =
            if (redValue > 0) {
                context.getString(R.string.shortcut_red_long_label, redValue.formatTenThousand())
            } else {
                context.getString(R.string.shortcut_red_long_label_no)
            }
        // 创建长按启动图标的信息
        val shortcut =
            ShortcutInfoCompat.Builder(context, "shortcut_red")
                .setShortLabel(label)
                .setLongLabel(label)
                .setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_red))
                .setIntent(
                    Intent(context, SplashActivity::class.java).setAction(Intent.ACTION_MAIN),
                )
                .build()

        // 推送长按启动图标信息
        ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)
    }
}
