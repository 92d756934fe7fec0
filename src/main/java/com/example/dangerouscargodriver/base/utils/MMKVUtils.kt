/*
 * Stores small pieces of app data in a private SharedPreferences file and keeps lists as Gson JSON
 * strings.
 */
package com.example.dangerouscargodriver.base.utils

import android.content.Context
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** 本地存储(SharedPreferences "mmkv") */
object MMKVUtils {
    /**
     * Fetched from the application context on each access, so it can be used only after
     * BaseApplication.onCreate.
     */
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

    /** 货物名称弹窗选过的货物,新的在前 */
    fun getCargoHistoryList(): List<HazardousGoodsModel>? = prefs.getString("cargo_history", null)?.let {
        Gson().fromJson(it, object : TypeToken<List<HazardousGoodsModel>>() {}.type)
    }

    /** 记入历史(同一货物只留最新一次,最多 10 个) */
    fun addCargoHistory(goods: HazardousGoodsModel) {
        // New goods go first, and older entries with the same goods_id are dropped before ten are
        // kept; re-adding B to A, B gives B, A.
        val list = listOf(goods) + getCargoHistoryList().orEmpty().filter { it.goods_id != goods.goods_id }
        // apply writes in the background, but a read right after it already sees the new value.
        prefs.edit().putString("cargo_history", Gson().toJson(list.take(10))).apply()
    }

    fun deleteCargoHistoryList() = prefs.edit().remove("cargo_history").apply()
}
