package com.example.dangerouscargodriver.bean

import java.io.Serializable

/** 审批流程:按层级排列的审批人 */
class ProcessModel(var approval_level: ArrayList<ApproverModel>? = null) : Serializable

/** 审批人(公司员工) */
class ApproverModel(var user_id: Int? = null, var name: String? = null) : Serializable
