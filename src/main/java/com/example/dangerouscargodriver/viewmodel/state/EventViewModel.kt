package com.example.dangerouscargodriver.viewmodel.state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.dangerouscargodriver.ui.activity.options.VehicleInformationModel

/** 全局事件 */
class EventViewModel : ViewModel() {
    // 登录页协议勾选状态，两个登录页共用
    val mLogInStatusEvent = MutableLiveData<Boolean>(false)
    val mVehicleInformationModelEvent = MutableLiveData<VehicleInformationModel>() // 车辆信息页的结果
}
