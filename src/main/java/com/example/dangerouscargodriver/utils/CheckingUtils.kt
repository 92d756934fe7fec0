/*
 * Checks the trimmed length of an EditText's text against an inclusive range, and shows a toast
 * naming the field when the length is outside it.
 */
package com.example.dangerouscargodriver.utils

import android.content.Context
import android.widget.EditText
import com.example.dangerouscargodriver.ext.toast

object CheckingUtils {
    /** 输入长度在 min..max 之间,否则提示 name 的长度要求并返回 false */
    fun isLength(context: Context, et: EditText?, name: String, min: Int, max: Int): Boolean {
        // A null EditText or null text counts as length 0. Leading and trailing spaces are not
        // counted.
        val length = et?.text?.toString()?.trim()?.length ?: 0
        if (length in min..max) return true
        context.toast("${name}长度应为${min}-${max}个字")
        return false
    }
}
