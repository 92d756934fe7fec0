package com.example.dangerouscargodriver.utils.img

/** 常用格式校验 */
object RegexUtils {
    private val MOBILE = Regex("^1\\d{10}$")
    private val ZH = Regex("^[\\u4e00-\\u9fa5]+$")
    private val TRUCK = Regex(
        "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警]$"
    )

    /** 11 位、以 1 开头的手机号 */
    @JvmStatic
    fun isMobileSimple(input: CharSequence?): Boolean = input != null && MOBILE.matches(input)

    /** 全为汉字 */
    @JvmStatic
    fun isZh(input: String?): Boolean = input != null && ZH.matches(input)

    /** 车牌号 */
    @JvmStatic
    fun isTruck(input: String?): Boolean = input != null && TRUCK.matches(input)
}
