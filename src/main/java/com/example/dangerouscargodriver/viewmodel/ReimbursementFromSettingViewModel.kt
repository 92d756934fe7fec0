/*
 * Manages the company's reimbursement (approval type) settings: it lists them, loads one with its
 * approval process, saves and deletes them, and loads staff as approver candidates.
 * getApprovalTypeDetail fills both approvalTypeDetailLiveData and processModelTypeDetail.
 * addApprovalType and delApprovalType read type_id from approvalTypeDetailLiveData, so their
 * target is whichever detail was loaded last. The process sent on save is the one from the last
 * detail load or the last setProcessModelTypeDetail call, whichever came later.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.ApprovalTypeDetailModel
import com.example.dangerouscargodriver.bean.ApproverModel
import com.example.dangerouscargodriver.bean.CostModel
import com.example.dangerouscargodriver.bean.ProcessModel
import com.example.dangerouscargodriver.ext.request

class ReimbursementFromSettingViewModel : BaseViewModel() {
    /**
     * Its type_id is read by both addApprovalType and delApprovalType. Until a detail has loaded,
     * that type_id is null.
     */
    val approvalTypeDetailLiveData = MutableLiveData<ApprovalTypeDetailModel>()
    /** 本公司的报销设置 */
    val approvalTypeListLiveData = MutableLiveData<List<ApprovalTypeDetailModel>>()
    /**
     * Set to true by the success callback only. The list is not reloaded here.
     */
    val addApprovalTypeLiveData = MutableLiveData<Boolean>()
    val delApprovalTypeLiveData = MutableLiveData<Boolean>()
    val editApprovalTypeLiveData = MutableLiveData<Boolean>()
    /** 公司员工(审批人候选) */
    val staffLiveData = MutableLiveData<ArrayList<ApproverModel>>()

    /**
     * The private setter limits writes to setProcessModelTypeDetail and the detail callback. The
     * value is sent as "process" by addApprovalType.
     */
    var processModelTypeDetail: ProcessModel? = null
        private set

    /**
     * Overwrites the process from the last detail load. A later getApprovalTypeDetail response
     * replaces it again, so call this after the detail has arrived.
     */
    fun setProcessModelTypeDetail(model: ProcessModel) {
        processModelTypeDetail = model
    }

    fun approvalTypeList() {
        request({ mApi.approvalTypeList() }, { approvalTypeListLiveData.value = it.data })
    }

    /** 审批类型详情,连同其审批流程 */
    fun getApprovalTypeDetail(typeId: Int) {
        // The process is stored before the LiveData is set. setValue notifies active observers at
        // once, so an observer that reads processModelTypeDetail already sees the new process.
        request({ mApi.approvalTypeDetail(getJsonRequestBody(mapOf("type_id" to typeId))) }, {
            processModelTypeDetail = it.data?.process
            approvalTypeDetailLiveData.value = it.data
        })
    }

    /** 新增报销设置;已加载的类型带上 type_id 即替换它 */
    fun addApprovalType(name: String, costFields: MutableList<CostModel>) {
        // costFields and processModelTypeDetail go into the map as objects for getJsonRequestBody
        // to serialize. Both type_id and process may be null here.
        val body = mapOf(
            "type_id" to approvalTypeDetailLiveData.value?.type_id,
            "name" to name,
            "cost_field" to costFields,
            "process" to processModelTypeDetail
        )
        request({ mApi.addApprovalType(getJsonRequestBody(body)) }, { addApprovalTypeLiveData.value = true })
    }

    fun delApprovalType() {
        // With no detail loaded, the map holds type_id = null.
        val body = mapOf("type_id" to approvalTypeDetailLiveData.value?.type_id)
        request({ mApi.delApprovalType(getJsonRequestBody(body)) }, { delApprovalTypeLiveData.value = true })
    }

    fun companyStaff() {
        request({ mApi.companyStaff() }, { staffLiveData.value = it.data })
    }
}
