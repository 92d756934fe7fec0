package com.example.dangerouscargodriver.bean

/** 招聘信息 */
class RecruitModel(
    var position: String? = null,
    var salary: String? = null,
    var recruit_type: String? = null,
    // 0 表示招若干人
    var recruit_num: Int? = null,
    var work_years: String? = null,
    var description: String? = null,
    var parent_name: String? = null,
    var city_name: String? = null,
    var contact_name: String? = null,
    var create_time: String? = null
)
