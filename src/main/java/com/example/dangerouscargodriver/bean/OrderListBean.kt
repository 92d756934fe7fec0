/*
 * One order in the order list, split into nested groups for basics, carrier, addresses, status and
 * payment. All fields are nullable and mutable, and amounts, weights and times are kept as
 * strings.
 */
package com.example.dangerouscargodriver.bean

/** 货单列表的一条订单 */
class OrderListBean(
    var base_info: BaseInfo? = null,
    var carrier_info: CarrierInfo? = null,
    var address_info: List<AddressInfo>? = null,
    var status_info: StatusInfo? = null,
    var payment_info: PaymentInfo? = null,
    // 1 已上传回单
    var trade_proof: Int? = null
) {
    class BaseInfo(
        var current_user_type: Int? = null,
        var sg_add_way: Int? = null,
        var creator_contact: String? = null,
        var creator_phone: String? = null,
        var sg_contact: String? = null,
        var sg_contact_phone: String? = null,
        var order_number: String? = null,
        var complete_time: String? = null,
        var failure_time: String? = null,
        var load_start_time: String? = null,
        var sg_weight: String? = null,
        var sg_class_name: String? = null,
        var sg_name: String? = null,
        var truck_class_name: String? = null,
        var sg_class_icon: String? = null,
        // 4 工资结算 5 线上支付
        var order_type: Int? = null,
        var shipper_carrier: Int? = null
    )

    class CarrierInfo(
        var driver_name: String? = null,
        var driver_phone: String? = null,
        var creator_contact: String? = null,
        var creator_phone: String? = null
    )

    /**
     * An order carries a list of these, each with its own from and to address and its own
     * distance.
     */
    class AddressInfo(
        var from_province: String? = null,
        var from_city: String? = null,
        var from_town: String? = null,
        var from_info: String? = null,
        var to_province: String? = null,
        var to_city: String? = null,
        var to_town: String? = null,
        var to_info: String? = null,
        var distance: String? = null
    )

    /**
     * order_status picks the action buttons in BaseGoodsOrderChick: 10 or 15 gives cancel and
     * confirm loading; 20, 30 or 40 gives confirm unloading; 50 gives order again; 60, 70 or 80
     * gives delete.
     */
    class StatusInfo(var order_status: Int? = null, var order_status_name: String? = null)

    class PaymentInfo(
        // "2" 按总价
        var freight_unit: String? = null,
        var commission_rate: String? = null,
        var freight: String? = null,
        var freight_final: String? = null,
        var freight_netting: String? = null,
        // 1 线上支付
        var payment_form: Int? = null
    )
}
