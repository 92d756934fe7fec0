/*
 * Reads string values from one private preferences file through the application context.
 */
package com.example.dangerouscargodriver.utils

import android.content.Context
import com.example.dangerouscargodriver.BaseApplication

/** 本地存储(SharedPreferences "dlc_sp") */
object SPUtil {
    /**
     * A missing key gives an empty string instead of null.
     */
    fun getString(key: String): String? =
        BaseApplication.getAppContext().getSharedPreferences("dlc_sp", Context.MODE_PRIVATE).getString(key, "")
}
