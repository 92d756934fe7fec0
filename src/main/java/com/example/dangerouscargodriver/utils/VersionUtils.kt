/*
 * Reads the app's version name from the package manager. It returns "1.0" when the name is null or
 * the lookup throws.
 */
package com.example.dangerouscargodriver.utils

import android.content.Context

object VersionUtils {
    /** 应用版本名 */
    @JvmStatic
    fun getVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0"
    } catch (e: Exception) {
        "1.0"
    }
}
