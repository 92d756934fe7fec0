/*
 * Holds a location's province, city and town names and ids, plus the city centre, with the
 * coordinates kept as strings.
 */
package com.example.dangerouscargodriver.bean

/** 坐标所在地区(省、市、区)与所在城市的中心 */
class AreaModel(
    val province_id: String? = null,
    val province_name: String? = null,
    val city_id: String? = null,
    val city_name: String? = null,
    val town_id: String? = null,
    val town_name: String? = null,
    val address: String? = null,
    val city_info: CityInfoModel? = null
)

class CityInfoModel(val city_id: String? = null, val lat: String? = null, val lng: String? = null)
