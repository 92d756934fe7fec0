/*
 * Shared constants: a login request code and an app ID.
 */
package com.example.dangerouscargodriver.param

/** 请求码与常量 */
object RemoteAPICmd {
    const val REQUEST_LOGIN = 1001

    // 微信开放平台 AppID（占位）
    const val WXAPPID = "wx0000000000000000"
}
