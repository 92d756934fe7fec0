/*
 * Holds two separate filter sets: one for the list, and one with the _pie suffix for the totals.
 * The screen sets a set before calling the matching request. Unset filters are still placed in the
 * body map as null values, and results reach the screen only through the LiveData fields.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CostTypeModel
import com.example.dangerouscargodriver.bean.StaffApprovalModel
import com.example.dangerouscargodriver.bean.TotalModel
import com.example.dangerouscargodriver.ext.request

/** 员工报销明细:列表与饼图各有日期区间和费用类型 */
class ApprovalDataDetailsViewModel : BaseViewModel() {
    var start_date: String? = null
    var end_date: String? = null
    var start_date_pie: String? = null
    var end_date_pie: String? = null
    var type: Int? = null
    var type_pie: Int? = null

    val costTypeModelLiveDate = MutableLiveData<List<CostTypeModel>>()
    val staffApprovalModelLiveDate = MutableLiveData<List<StaffApprovalModel>>()
    val staffApprovalTotalLiveData = MutableLiveData<TotalModel>()

    fun staffApprovalList(staffId: String?) {
        val body = mapOf("staff_id" to staffId, "start_date" to start_date, "end_date" to end_date, "type" to type)
        // A null data list becomes an empty list, so observers always receive a list.
        request({ mApi.staffApprovalList(getJsonRequestBody(body)) }, { staffApprovalModelLiveDate.value = it.data.orEmpty() })
    }

    fun staffApprovalTotal(staffId: String?) {
        val body = mapOf("staff_id" to staffId, "start_date" to start_date_pie, "end_date" to end_date_pie, "type" to type_pie)
        // Totals are passed on unchanged and may be null.
        request({ mApi.staffApprovalTotal(getJsonRequestBody(body)) }, { staffApprovalTotalLiveData.value = it.data })
    }

    fun getCostTypeList() {
        request({ mApi.costTypeList() }, { costTypeModelLiveDate.value = it.data.orEmpty() })
    }
}
