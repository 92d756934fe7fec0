package com.example.dangerouscargodriver.viewmodel.state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.dangerouscargodriver.base.livedata.EventLiveData
import com.example.dangerouscargodriver.ui.activity.options.VehicleInformationModel
import com.example.dangerouscargodriver.ui.activity.resource.cargo.CargoInformationCallBackModel

/** 全局事件 */
class EventViewModel : ViewModel() {
    // 登录页协议勾选状态，两个登录页共用
    val mLogInStatusEvent = MutableLiveData<Boolean>(false)
    val signatureUrlEvent = EventLiveData<String?>() // 员工入职:新的签名图片
    val submitButtonEvent = EventLiveData<Any?>() // 员工入职:答题后刷新提交按钮
    val refreshWorkFragment = MutableLiveData<String>() // 工作页刷新
    val mVehicleInformationModelEvent = MutableLiveData<VehicleInformationModel>() // 车辆信息页的结果
    val refreshData = EventLiveData<String>() // 通知页面刷新，值为页面标识，如 "ListOfGoodsActivity"
    val cargoInformationCallBackModelEvent = MutableLiveData<CargoInformationCallBackModel?>() // 货物信息页的结果
}
