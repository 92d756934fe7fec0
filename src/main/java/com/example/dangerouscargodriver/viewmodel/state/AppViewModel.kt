/*
 * Holds the current user as app-wide observable state in one MutableLiveData, which starts with no
 * value.
 */
package com.example.dangerouscargodriver.viewmodel.state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.dangerouscargodriver.bean.UserInfo

/** 全局状态：当前用户 */
class AppViewModel : ViewModel() {
    val mUserInfo = MutableLiveData<UserInfo>()
}
