/*
 * Holds fixed prompt texts for address and cargo-name input checks, referenced by name.
 */
package com.example.dangerouscargodriver.utils

/** 提示文字 */
object StringAPI {
    const val CARDetailedAddressLen = "详细地址"
    const val CARDetailedAddressErr = "详细地址格式错误"
    const val PublishResourceName = "请输入货物名称"
    const val PublishResourceNameErr = "货物名称只能输入汉字"
    const val PublishResourceTypeErr = "请选择货物类别"
}
