/*
 * Callback base used with HttpClient.request. Declaring T as in lets a callback for a wider type
 * be passed. onFail shows a long toast unless a subclass overrides it without calling super.
 */
package com.example.dangerouscargodriver.net

import android.content.Context
import com.baiju.style.citylist.Toast.ToastUtils

/** 请求回调：失败默认提示 message；data 可能为 null，Kotlin 子类宜用可空 T */
abstract class MyCallBack<in T>(private val context: Context) {
    abstract fun onSuccess(data: T)

    open fun onFail(code: String, message: String) {
        ToastUtils.showLongToast(context, message)
    }
}
