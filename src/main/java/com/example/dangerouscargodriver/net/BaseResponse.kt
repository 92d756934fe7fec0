package com.example.dangerouscargodriver.net

/** 接口返回外层：status 为 1 表示成功 */
class BaseResponse<T>(
    val status: Int = 0,
    val message: String? = null,
    val data: T? = null,
    val new_token: String? = null
)
