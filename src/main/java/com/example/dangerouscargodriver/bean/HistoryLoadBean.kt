package com.example.dangerouscargodriver.bean

/** 历史装卸货地址 */
class HistoryLoadBean(
    var company: String? = null,
    var contact: String? = null,
    var phone: String? = null,
    var area_info: String? = null
)
