package com.example.dangerouscargodriver.bean.address

/** 选中的城市 */
class AddressBean(var name: String? = null)
