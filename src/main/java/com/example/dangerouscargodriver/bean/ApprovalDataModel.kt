/*
 * Table data made of column definitions plus rows held as string maps keyed by each column's
 * column_key.
 */
package com.example.dangerouscargodriver.bean

/** 审批数据表:列(第一列固定)与每位员工一行(按列的 column_key 取值,另有 staff_id、staff_name) */
class ApprovalDataModel(
    val column_list: List<ApprovalColumnModel>?,
    val list: List<Map<String, String?>>?
)

class ApprovalColumnModel(val column_key: String?, val column_name: String?)
