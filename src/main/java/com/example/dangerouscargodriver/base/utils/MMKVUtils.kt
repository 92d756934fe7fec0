package com.example.dangerouscargodriver.base.utils

import android.content.Context
import com.example.dangerouscargodriver.BaseApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** 本地存储(SharedPreferences "mmkv") */
object MMKVUtils {
    private val prefs get() = BaseApplication.getAppContext().getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    /** 填过的重量记录,旧的在前 */
    fun getWeightList(): List<String>? = prefs.getString("weight_list", null)?.let {
        Gson().fromJson(it, object : TypeToken<List<String>>() {}.type)
    }

    /** 员工入职引导关掉过(只记在本地) */
    fun setEmployeeEntryActivityGuide() = prefs.edit().putBoolean("employee_entry_guide", true).apply()

    /** 本地保存的签名图片 */
    var signatureFile: String?
        get() = prefs.getString("signature_file", null)
        set(value) = prefs.edit().putString("signature_file", value).apply()
}
