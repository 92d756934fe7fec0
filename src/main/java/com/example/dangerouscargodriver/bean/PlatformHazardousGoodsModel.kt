package com.example.dangerouscargodriver.bean

/** 平台危险品目录中的一条 */
class PlatformHazardousGoodsModel(
    val hazardous_goods_id: Int? = null,
    val hazardous_goods_cn_name: String? = null,
    val hazardous_goods_class_code: String? = null,
    val un_code: String? = null
)
