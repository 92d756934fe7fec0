/*
 * Checks strings against three precompiled whole-string patterns. Each check returns false for
 * null input instead of throwing.
 */
package com.example.dangerouscargodriver.utils.img

/** 常用格式校验 */
object RegexUtils {
    private val MOBILE = Regex("^1\\d{10}$")
    private val ZH = Regex("^[\\u4e00-\\u9fa5]+$")
    /**
     * Besides CJK characters, letters and digits, it allows ASCII and full-width brackets and
     * commas, #, -, 、, the period and the space.
     */
    private val TRUCK = Regex("^[\\u4e00-\\u9fa5A-Za-z0-9()（）#\\-、,，. ]+$")

    /** 11 位、以 1 开头的手机号 */
    @JvmStatic
    fun isMobileSimple(input: CharSequence?): Boolean = input != null && MOBILE.matches(input)

    /** 全为汉字 */
    @JvmStatic
    fun isZh(input: String?): Boolean = input != null && ZH.matches(input)

    /** 详细地址:汉字、字母、数字和常用符号 */
    @JvmStatic
    fun isTruck(input: String?): Boolean = input != null && TRUCK.matches(input)
}
