package com.example.dangerouscargodriver.viewmodel.state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** 全局事件 */
class EventViewModel : ViewModel() {
    // 登录页协议勾选状态，两个登录页共用
    val mLogInStatusEvent = MutableLiveData<Boolean>(false)
}
