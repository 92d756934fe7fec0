/*
 * Fetches the hazardous-goods classes and the truck types in one attribute request, with both
 * flags set to 1, and publishes each to its own LiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.ext.request

/** 货物信息:危险品类别与车型 */
class CargoInformationViewModel : BaseViewModel() {
    val sgClassLiveData = MutableLiveData<ArrayList<SgClass>>()
    val truckClassLiveData = MutableLiveData<ArrayList<TruckClass>>()

    fun attrList() {
        request({ mApi.getAttrList(getJsonRequestBody(mapOf("sg_class" to 1, "truck_class" to 1))) }, {
            sgClassLiveData.value = it.data?.sg_class
            // Both values are null when the response has no data.
            truckClassLiveData.value = it.data?.truck_class
        })
    }
}
