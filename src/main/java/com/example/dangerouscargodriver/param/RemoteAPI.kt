/*
 * Server addresses, fixed once at class load. An override must end with a slash, because Retrofit
 * rejects a base URL without one.
 */
package com.example.dangerouscargodriver.param

/** 服务器地址，可用系统属性 api.base.url 覆盖 */
object RemoteAPI {
    @JvmField
    val BASE_URL: String = System.getProperty("api.base.url") ?: "http://127.0.0.1:8088/"

    @JvmField
    val REQUEST_LOGIN = BASE_URL + "login/login"
}
