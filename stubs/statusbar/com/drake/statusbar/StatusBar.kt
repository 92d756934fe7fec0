// A replacement for com.drake.statusbar (Drake StatusBar, not served), written from the app's calls:
// immersive, immersiveRes, statusPadding, statusMargin.
package com.drake.statusbar

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

/** 内容延伸到状态栏下，状态栏着色；darkMode 为 true 时状态栏图标为深色 */
@Suppress("DEPRECATION")
@JvmOverloads
fun Activity.immersive(@ColorInt color: Int = Color.TRANSPARENT, darkMode: Boolean? = null) {
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    window.statusBarColor = color
    if (darkMode != null) this.darkMode(darkMode)
}

@JvmOverloads
fun Activity.immersiveRes(@ColorRes color: Int, darkMode: Boolean? = null) =
    immersive(ContextCompat.getColor(this, color), darkMode)

/** 状态栏图标深色/浅色 */
fun Activity.darkMode(darkMode: Boolean = true) {
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = darkMode
}

/** 状态栏高度（px） */
private val View.statusBarHeight: Int
    get() {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

/** 顶部增加状态栏高度的内边距，remove 为 true 时去掉 */
@JvmOverloads
fun View.statusPadding(remove: Boolean = false) {
    val h = if (remove) -statusBarHeight else statusBarHeight
    val lp = layoutParams
    if (lp != null && lp.height > 0) lp.height += h
    setPadding(paddingLeft, maxOf(0, paddingTop + h), paddingRight, paddingBottom)
}

/** 顶部增加状态栏高度的外边距，remove 为 true 时去掉 */
@JvmOverloads
fun View.statusMargin(remove: Boolean = false) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    lp.topMargin = maxOf(0, lp.topMargin + if (remove) -statusBarHeight else statusBarHeight)
    layoutParams = lp
}
