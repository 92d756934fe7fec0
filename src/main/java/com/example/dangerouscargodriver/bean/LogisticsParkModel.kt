/*
 * Data for the logistics park map: three nearby lists of companies, trucks and supplies of goods,
 * each wrapped in a ListModel. Every field is nullable. Coordinates, distances, weights and
 * freight are kept as strings, so callers must parse them before using them as numbers.
 */
package com.example.dangerouscargodriver.bean

/** 物流园区地图数据:附近的企业、车辆、货源 */
class LogisticsParkModel(
    val company_list: ListModel<LogisticsParkCompanyModel>? = null,
    val truck_list: ListModel<LogisticsParkTruckModel>? = null,
    val sg_list: ListModel<LogisticsParkSgModel>? = null
) {
    /**
     * Each list sits one level down under a list field, so either the wrapper or the list can be
     * null and callers must check both.
     */
    class ListModel<T>(val list: List<T>? = null)
}

/** 园区企业(也是联盟成员):co_class_id 8 综合运输,9 堆场,10-11 危化品,12-13 危险品;alli_type 联盟身份 */
class LogisticsParkCompanyModel(
    val co_id: Int? = null,
    val co_name: String? = null,
    val co_class_id: Int? = null,
    val co_class_name: String? = null,
    val alli_type: Int? = null,
    val logo: String? = null,
    val province_name: String? = null,
    val city_name: String? = null,
    val town_name: String? = null,
    val address: String? = null,
    val distance: String? = null,
    val lat: String? = null,
    val lng: String? = null
)

/** 园区车辆:truck_status 1 运输中,2 空闲中,其他离线 */
class LogisticsParkTruckModel(
    val truck_no: String? = null,
    val truck_class: String? = null,
    val truck_status: Int? = null,
    val province_name: String? = null,
    val city_name: String? = null,
    val town_name: String? = null,
    val address: String? = null,
    val truck_weight: String? = null,
    val truck_length: String? = null,
    val sg_class: String? = null,
    val lat: String? = null,
    val lng: String? = null
)

/** 园区货源:payment_form 为 1 时显示运费,否则电议 */
class LogisticsParkSgModel(
    val sg_id: Int? = null,
    val sg_name: String? = null,
    val sg_class_name: String? = null,
    val sg_class_logo: String? = null,
    val sg_weight: String? = null,
    val truck_class: String? = null,
    val from_city: String? = null,
    val to_city: String? = null,
    val payment_form: Int? = null,
    val sg_freight: String? = null,
    val create_time: String? = null,
    val lat: String? = null,
    val lng: String? = null
)
