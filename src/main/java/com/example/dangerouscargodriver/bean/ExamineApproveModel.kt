package com.example.dangerouscargodriver.bean

/** 审批列表的一条审批 */
class ExamineApproveModel(
    var approval_type_name: String? = null,
    var total_amount: String? = null,
    var submit_staff_name: String? = null,
    var create_time: String? = null,
    // 1 审批中 2 已驳回 3 已通过 4 已撤销
    var approval_status_id: Int? = null,
    // 1 当前用户可审批
    var approval_power: Int? = null,
    var pay_type_name: String? = null,
    var pay_type_id: Int? = null,
    // 1 已上传付款凭证
    var trade_proof: Int? = null
)
