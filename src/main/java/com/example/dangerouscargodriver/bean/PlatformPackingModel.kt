package com.example.dangerouscargodriver.bean

/** 平台包装目录中的一条 */
class PlatformPackingModel(
    val packing_id: Int? = null,
    val packing_name: String? = null,
    val packing_code: String? = null
)
