/*
 * Process-wide holder that fetches bank binding info and publishes it through LiveData.
 * updateBindingInfo starts a request. A non-null result is posted, and observers receive it on the
 * main thread. A failure or null data leaves the last value unchanged.
 */
package com.example.dangerouscargodriver.controller

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.base.httputils.HttpClient
import com.example.dangerouscargodriver.bean.BankBindingInfo
import com.example.dangerouscargodriver.net.Api
import com.example.dangerouscargodriver.net.MyCallBack

/** 银行卡绑定信息 */
class BankAccountInfoController private constructor() {
    val mBindingInfo = MutableLiveData<BankBindingInfo>()

    fun updateBindingInfo() {
        HttpClient.request(Api.getApiService().bankBindingInfo(), object : MyCallBack<BankBindingInfo?>(BaseApplication.getAppContext()) {
            override fun onSuccess(data: BankBindingInfo?) {
                // postValue is used because this callback is not required to run on the main
                // thread.
                data?.let { mBindingInfo.postValue(it) }
            }

            // The empty override suppresses the default toast from MyCallBack.
            override fun onFail(code: String, message: String) {}
        })
    }

    companion object {
        /**
         * lazy builds the single instance on the first Instance() call, guarded by a lock.
         */
        private val instance by lazy { BankAccountInfoController() }

        @JvmStatic
        fun Instance(): BankAccountInfoController = instance
    }
}
