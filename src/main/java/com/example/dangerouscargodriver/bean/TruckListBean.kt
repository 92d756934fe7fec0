/*
 * Platform vehicle row. The outer class has no fields and only scopes ListDTO, whose fields are
 * all nullable.
 */
package com.example.dangerouscargodriver.bean

/** 平台车辆 */
class TruckListBean {
    class ListDTO {
        var truckPhoto: String? = null
        var truckNo: String? = null
        var sourceName: String? = null
        var weight: String? = null
        var sgClass: String? = null // 逗号分隔的类别名
        var truckTypeName: String? = null
    }
}
