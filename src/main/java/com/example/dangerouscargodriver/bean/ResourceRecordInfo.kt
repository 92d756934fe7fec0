/*
 * Mutable, Serializable holder passed between the two steps of publishing a supply of goods.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/** 发布货源第一步填写的内容(装卸地、货物、车型、装货时间、发票),带到第二步 */
class ResourceRecordInfo : Serializable {
    var from_address_id: String? = null
    var from_district: String? = null
    var from_address: String? = null
    var to_address_id: String? = null
    var to_district: String? = null
    var to_address: String? = null
    var goodsId: Int? = null
    var sgName: String? = null
    var sgClassId: Int? = null
    var sgClassName: String? = null
    var sgWeight: String? = null
    var truckClassId: ArrayList<TruckClass>? = null
    var loadStartTime: String? = null
    var showStartBoardingTime: String? = null
    var need_invoice: Int? = null
    /**
     * Unlike the other fields, the two invoice fields default to empty strings rather than null.
     */
    var invoice_co_name: String = ""
    var duty_paragraph: String = ""
}
