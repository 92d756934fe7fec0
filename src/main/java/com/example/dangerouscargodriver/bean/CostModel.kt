package com.example.dangerouscargodriver.bean

import java.io.Serializable

/** 报销类目 */
class CostModel(var name: String? = null) : Serializable
