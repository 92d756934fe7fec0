/*
 * Fetches the current user and posts it to the shared app view model. A null result or a failure
 * leaves the previous user value in place.
 */
package com.example.dangerouscargodriver.controller

import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.httputils.HttpClient
import com.example.dangerouscargodriver.bean.UserInfo
import com.example.dangerouscargodriver.net.Api
import com.example.dangerouscargodriver.net.MyCallBack

/** 加载当前用户到 appViewModel.mUserInfo */
object UserInfoController {
    fun updateUserInfo() {
        HttpClient.request(Api.getApiService().userInfo(), object : MyCallBack<UserInfo?>(BaseApplication.getAppContext()) {
            override fun onSuccess(data: UserInfo?) {
                data?.let { appViewModel.mUserInfo.postValue(it) }
            }

            // The empty body means a failure shows no toast, unlike the default onFail in
            // MyCallBack.
            override fun onFail(code: String, message: String) {}
        })
    }
}
