package com.example.dangerouscargodriver.bean

/** 坐标所在的省市区 */
class AreaBean {
    var province_id: String? = null
    var province_name: String? = null
    var city_id: String? = null
    var city_name: String? = null
    var town_id: String? = null
    var town_name: String? = null
}
