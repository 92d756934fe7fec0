package com.example.dangerouscargodriver.bean

import java.io.Serializable

/** 货源详情(重新编辑时回显装卸地) */
class SgDetailBean : Serializable {
    var addressInfo: AddressInfo = AddressInfo()

    class AddressInfo : Serializable {
        var fromProvince: String? = null
        var fromCity: String? = null
        var fromTown: String? = null
        var fromId: String = "" // 省id,市id,区县id
        var fromInfo: String? = null
        var toProvince: String? = null
        var toCity: String? = null
        var toTown: String? = null
        var toId: String = ""
        var toInfo: String? = null
    }
}
