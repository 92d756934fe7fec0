/*
 * Reply envelope fields. status stays 0 when the reply omits it.
 */
package com.example.dangerouscargodriver.bean.module

/** 接口返回外层 */
class ResponseInfo {
    var status: Int = 0
    var message: String? = null
    var new_token: String? = null
}
