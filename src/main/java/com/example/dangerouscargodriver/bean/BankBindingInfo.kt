package com.example.dangerouscargodriver.bean

/** 银行卡绑定信息 */
class BankBindingInfo(var is_bind: Int? = null, var bank_name: String? = null, var bank_no: String? = null)
