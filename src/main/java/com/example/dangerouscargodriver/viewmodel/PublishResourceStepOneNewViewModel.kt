/*
 * Holds the state for the first step of publishing a cargo source: the loading time, the cargo
 * class and truck type lists, the loading and unloading areas, and the detail of a source being
 * edited again. getAttrList stores its lists in plain fields, so they give no notification and
 * stay null until its callback has run. The other requests publish into LiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AreaModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.SgDetailModel
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.ext.request

class PublishResourceStepOneNewViewModel : BaseViewModel() {
    // 装货时间 yyyy-MM-dd HH:mm:ss
    var mStartDate: String? = null
    /**
     * A plain property, not LiveData. It is set only by getAttrList's callback, and reading it
     * earlier gives null.
     */
    var sgClass: List<SgClass>? = null
    var truckClass: List<TruckClass>? = null
    /**
     * Which of the two area LiveData gets a reply depends only on the tag passed to
     * getAreaByCoordinate.
     */
    val mStartAreaBean = MutableLiveData<AreaModel>()
    val mEndAreaBean = MutableLiveData<AreaModel>()
    val mSgDetailBean = MutableLiveData<SgDetailModel>()

    /** 货物类别和车型 */
    fun getAttrList() {
        // Both flags are 1, so one call returns both lists. If data is null, both fields become
        // null.
        request({ mApi.getAttrList(getJsonRequestBody(mapOf("sg_class" to 1, "truck_class" to 1))) }, {
            sgClass = it.data?.sg_class
            truckClass = it.data?.truck_class
        })
    }

    /** 重新编辑的货源详情 */
    fun sgDetail(sgId: String?) {
        // sgId may be null, and it is put into the map as is.
        request({ mApi.sgDetail(getJsonRequestBody(mapOf("sg_id" to sgId))) }, { mSgDetailBean.value = it.data })
    }

    /** 坐标所在省市区,tag 为 start(装货地)或 end(卸货地) */
    fun getAreaByCoordinate(lng: Double, lat: Double, tag: String) {
        // Only the exact string "start" picks the loading area. Every other tag, including "Start"
        // or "", updates mEndAreaBean.
        request({ mApi.getAreaByCoordinate(getJsonRequestBody(mapOf("lng" to lng, "lat" to lat))) }, {
            (if (tag == "start") mStartAreaBean else mEndAreaBean).value = it.data
        })
    }
}
