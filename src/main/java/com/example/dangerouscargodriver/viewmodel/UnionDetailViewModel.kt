/*
 * Loads the two detail views opened from the alliance map: a member company by numeric id, and a
 * cargo source by its string id. Each method is an expression body that returns whatever request
 * returns, and each writes the response data into its own LiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel
import com.example.dangerouscargodriver.bean.SgDetailModel
import com.example.dangerouscargodriver.ext.request

/** 联盟地图打开的详情页:成员企业详情、货源详情 */
class UnionDetailViewModel : BaseViewModel() {
    val mCompany = MutableLiveData<LogisticsParkCompanyModel>()
    val mSgDetailBean = MutableLiveData<SgDetailModel>()

    fun companyDetail(coId: Int) = request({
        mApi.companyDetail(getJsonRequestBody(mapOf("co_id" to coId)))
    }, { mCompany.value = it.data })

    /**
     * sgId may be null and is sent as is, as in the cargo source detail of the publish flow.
     */
    fun sgDetail(sgId: String?) = request({
        mApi.sgDetail(getJsonRequestBody(mapOf("sg_id" to sgId)))
    }, { mSgDetailBean.value = it.data })
}
