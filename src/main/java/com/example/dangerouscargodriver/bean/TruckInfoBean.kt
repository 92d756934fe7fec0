/*
 * Own-vehicle data. Goods classes arrive as a list of id and name pairs, unlike TruckListBean,
 * which stores them as one string.
 */
package com.example.dangerouscargodriver.bean

/** 自有车辆 */
class TruckInfoBean {
    var truckPhoto: String? = null
    var truckNo: String? = null
    var weight: String? = null
    var sgClass: List<SgClassDTO>? = null
    var truckTypeName: String? = null
    var truckClass: Int? = null

    class SgClassDTO(var id: Int? = null, var name: String? = null)
}
