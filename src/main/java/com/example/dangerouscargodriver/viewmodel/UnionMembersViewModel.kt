/*
 * Drives the alliance member map. It resolves the area for a coordinate, lists members by city and
 * keyword, loads logistics parks near a point, and fetches cargo class and truck type attributes.
 * It also holds six plain filter toggles and the default flag that the map reads when drawing.
 * logisticsPark sets default before sending its request, so when logisticsParkLiveData fires,
 * default says whether the filters are ignored.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AreaModel
import com.example.dangerouscargodriver.bean.AttrModel
import com.example.dangerouscargodriver.bean.CityInfoModel
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel
import com.example.dangerouscargodriver.bean.LogisticsParkModel
import com.example.dangerouscargodriver.ext.request

class UnionMembersViewModel : BaseViewModel() {
    // 地图筛选:车辆、货源、综合运输、堆场、危化品、危险品,初始全开
    var carType = true
    var goodsType = true
    var companyType = true
    var stashType = true
    var chemicalType = true
    var hazardousType = true

    /** 为 true 时(定位后的首次加载)不看筛选,全部画出 */
    var default = false
        /**
         * Only logisticsPark can change this. Any call without showAll = true sets it back to
         * false.
         */
        private set

    val mAreaBean = MutableLiveData<AreaModel>()
    /**
     * It is updated only when a response carries city_info, so it can keep the previous city while
     * mAreaBean moves on.
     */
    val cityInfo = MutableLiveData<CityInfoModel>()
    val allianceMemberList = MutableLiveData<List<LogisticsParkCompanyModel>>()
    val logisticsParkLiveData = MutableLiveData<LogisticsParkModel>()
    val attrModel = MutableLiveData<AttrModel>()

    fun getAreaByCoordinate(lng: Double, lat: Double) = request({
        mApi.getAreaByCoordinate(getJsonRequestBody(mapOf("lng" to lng, "lat" to lat)))
    }, { r ->
        r.data?.let {
            // When data is null, nothing is written, and both LiveData keep their earlier values.
            mAreaBean.value = it
            it.city_info?.let { c -> cityInfo.value = c }
        }
    })

    fun getAllianceMemberList(cityId: String?, keyword: String) = request({
        // cityId may be null and is sent as is. orEmpty turns missing data into an empty list.
        mApi.allianceMemberList(getJsonRequestBody(mapOf("city_id" to cityId, "keyword" to keyword)))
    }, { allianceMemberList.value = it.data.orEmpty() })

    fun logisticsPark(keyword: String, lat: Double?, lng: Double?, showAll: Boolean = false) {
        // default is set when the call is made, not when its response arrives.
        default = showAll
        request({
            // lat and lng may be null. They are put into the map unchanged.
            mApi.logisticsPark(getJsonRequestBody(mapOf("keyword" to keyword, "lat" to lat, "lng" to lng)))
        }, { logisticsParkLiveData.value = it.data })
    }

    fun getAttrList() = request({
        // The whole AttrModel is kept, unlike the publish screen, which splits out the two lists.
        mApi.getAttrList(getJsonRequestBody(mapOf("sg_class" to 1, "truck_class" to 1)))
    }, { attrModel.value = it.data })
}
