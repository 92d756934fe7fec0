package com.example.dangerouscargodriver.bean

/** 货源详情 */
class SgDetailModel(
    val sg_id: Int? = null,
    val sg_name: String? = null,
    val sg_class_name: String? = null,
    val sg_weight: String? = null,
    val truck_class: String? = null,
    val payment_form: Int? = null,
    val sg_freight: String? = null,
    val create_time: String? = null,
    val addressInfo: AddressInfo = AddressInfo()
) {
    /** 装货地(from)与卸货地(to) */
    class AddressInfo(
        val fromId: String = "",
        val fromProvince: String? = null,
        val fromCity: String? = null,
        val fromTown: String? = null,
        val fromInfo: String? = null,
        val toId: String = "",
        val toProvince: String? = null,
        val toCity: String? = null,
        val toTown: String? = null,
        val toInfo: String? = null
    )
}
