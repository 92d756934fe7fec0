/*
 * Singleton that keeps the login token in private SharedPreferences. Each read goes to the
 * preferences again, so the Api interceptor always sees the latest value.
 */
package com.example.dangerouscargodriver.entry.controller

import android.content.Context
import com.example.dangerouscargodriver.BaseApplication

/** 登录 token，保存在 SharedPreferences "auth" */
class AuthController private constructor() {

    private val prefs
        get() = BaseApplication.getAppContext().getSharedPreferences("auth", Context.MODE_PRIVATE)

    fun getToken(): String? = prefs.getString("token", null)

    /**
     * apply updates memory at once and disk later. Passing null removes the key, so getToken then
     * returns null.
     */
    fun setToken(token: String?) {
        prefs.edit().putString("token", token).apply()
    }

    companion object {
        private val instance by lazy { AuthController() }

        @JvmStatic
        fun Instance(): AuthController = instance
    }
}
