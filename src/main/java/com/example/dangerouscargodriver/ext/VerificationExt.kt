/*
 * Input checks that toast their own error and return false, or return true. The null-or-blank test
 * comes first, so the regex never sees null.
 */
package com.example.dangerouscargodriver.ext

/** 单位名称:2-50 个汉字、字母、数字或括号,否则提示并返回 false */
fun companyNameVerification(text: CharSequence?): Boolean {
    val error = when {
        text.isNullOrBlank() -> "请输入单位名称"
        // The text is trimmed first, so " AB " passes with a length of 2. A space inside the name
        // fails.
        !Regex("^[\\u4e00-\\u9fa5A-Za-z0-9()（）]{2,50}$").matches(text.trim()) -> "单位名称格式错误"
        else -> return true
    }
    error.toast()
    return false
}

/** 税号:15、18 或 20 位数字或大写字母,否则提示并返回 false */
fun dutyNumberVerification(text: CharSequence?): Boolean {
    val error = when {
        text.isNullOrBlank() -> "请输入税号"
        // Only lengths 15, 18 and 20 match. A 16-character value, or any lowercase letter, fails.
        !Regex("^([0-9A-Z]{15}|[0-9A-Z]{18}|[0-9A-Z]{20})$").matches(text.trim()) -> "税号格式错误"
        else -> return true
    }
    error.toast()
    return false
}
