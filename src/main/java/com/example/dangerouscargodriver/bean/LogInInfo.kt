/*
 * Mutable holder for the two nullable login result strings.
 */
package com.example.dangerouscargodriver.bean

/** 登录返回：token，或微信未绑定时的 bind_sign */
class LogInInfo {
    var token: String? = null
    var bind_sign: String? = null
}
