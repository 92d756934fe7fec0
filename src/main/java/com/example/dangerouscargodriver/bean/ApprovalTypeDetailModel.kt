package com.example.dangerouscargodriver.bean

import java.io.Serializable

/** 报销设置(审批类型)详情 */
class ApprovalTypeDetailModel(
    var type_id: Int? = null,
    var name: String? = null,
    var class_id: Int? = null,
    var cost_field: ArrayList<CostModel>? = null,
    var process: ProcessModel? = null
) : Serializable
