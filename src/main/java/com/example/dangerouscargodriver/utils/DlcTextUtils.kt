/*
 * Offers null-or-empty checks for text, and a date-string converter that parses with one
 * SimpleDateFormat pattern and formats with another, both in the China locale.
 */
package com.example.dangerouscargodriver.utils

import java.text.SimpleDateFormat
import java.util.Locale

class DlcTextUtils {

    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)

    /**
     * 时间格式转换,解析失败返回原文
     */
    fun timeToString(time: String?, fromPattern: String, toPattern: String): String? {
        // Null and empty input are returned unchanged.
        if (time.isNullOrEmpty()) return time
        return try {
            // A null parse result, an invalid pattern or a parse error all return the original
            // string unchanged.
            val date = SimpleDateFormat(fromPattern, Locale.CHINA).parse(time) ?: return time
            SimpleDateFormat(toPattern, Locale.CHINA).format(date)
        } catch (e: Exception) {
            time
        }
    }
}
