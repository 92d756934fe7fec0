package com.example.dangerouscargodriver.bean

/** 属性列表:按请求的标志返回危险品类别和车辆类型 */
class AttrModel(
    val sg_class: ArrayList<SgClass>? = null,
    val truck_class: ArrayList<TruckClass>? = null
)
