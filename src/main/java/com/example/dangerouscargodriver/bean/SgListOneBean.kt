/*
 * Data holder for one entry of the supply list, split into base details, addresses and status.
 * Every constructor parameter defaults to null, so Kotlin also emits a no-argument constructor. A
 * reply that lacks any group or field leaves that value null instead of failing.
 */
package com.example.dangerouscargodriver.bean

/** 货源管理列表的一条货源 */
class SgListOneBean(
    var base_info: BaseInfo? = null,
    var address_info: AddressInfo? = null,
    var status_info: StatusInfo? = null
) {
    /**
     * desensitization and is_self are Int codes, not booleans, so null means the reply gave no
     * value for them.
     */
    class BaseInfo(
        var sg_number: String? = null,
        var sg_contact: String? = null,
        var sg_contact_phone: String? = null,
        var load_start_time: String? = null,
        var sg_class_icon: String? = null,
        var sg_weight: String? = null,
        var sg_class_name: String? = null,
        var sg_name: String? = null,
        var truck_class_name: String? = null,
        // 0 未脱敏
        var desensitization: Int? = null,
        // 1 自己发布的
        var is_self: Int? = null,
        var create_user_name: String? = null
    )

    class AddressInfo(
        var from_province: String? = null,
        var from_city: String? = null,
        var from_town: String? = null,
        var from_info: String? = null,
        var to_city: String? = null
    )

    class StatusInfo(var sg_status: Int? = null, var sg_status_name: String? = null)
}
