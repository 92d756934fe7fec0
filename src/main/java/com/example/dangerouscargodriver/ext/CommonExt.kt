/*
 * Small UI helpers: toasts, debug logging, image loading, text transparency and a load-weight
 * check. The String toast uses the application context, so it works without an Activity. The
 * weight check shows its own toast and returns the verdict.
 */
package com.example.dangerouscargodriver.ext

import android.content.Context
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.example.dangerouscargodriver.BaseApplication

fun Context.toast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun String.toast() = BaseApplication.getAppContext().toast(this)

fun logd(msg: String, tag: String = "DangerousCargo") {
    Log.d(tag, msg)
}

/** 加载图片,radius(dp)大于 0 时切圆角 */
fun ImageView.loadUrl(context: Context, url: String?, radius: Float = 0f) {
    var request = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
    // radius is in dp and is converted to pixels here. A radius of 0 or less skips the corner
    // transform.
    if (radius > 0) request = request.transform(RoundedCorners(SizeUtils.dp2px(radius)))
    request.into(this)
}

/** 文字与四周图标一起设透明度 */
fun TextView.alphaAndDrawablesRelative(alpha: Float) {
    // For example, alpha 0.5 gives (127.5).toInt() = 127. mutate keeps the alpha change from
    // reaching other views that share the same drawable.
    val a = (alpha * 255).toInt()
    setTextColor(textColors.withAlpha(a))
    compoundDrawablesRelative.forEach { it?.mutate()?.alpha = a }
}

/** 载重量检查:为空、不是数字或不大于 0 时提示并返回 false */
fun String.deadWeightCapacity(): Boolean {
    val weight = toDoubleOrNull()
    val error = when {
        // The blank check comes first. Example inputs: "" or "null" asks for a value, "abc" is not
        // a number, "0" is too small, and "2.5" returns true.
        isBlank() || this == "null" -> "请输入载重量"
        weight == null -> "请输入正确的载重量"
        weight <= 0 -> "载重量需大于0"
        else -> return true
    }
    error.toast()
    return false
}
