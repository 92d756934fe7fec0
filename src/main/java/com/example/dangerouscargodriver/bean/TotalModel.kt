/*
 * Read-only reply models for expense totals, cost types and a single staff expense. Amounts and
 * proportions stay strings, exactly as received.
 */
package com.example.dangerouscargodriver.bean

/** 报销总计与各费用类型的金额、占比(百分数) */
class TotalModel(val amount: String?, val list: List<TypeTotalModel>?)

/**
 * proportion holds the number without a percent sign; the legend adapter appends the % when it
 * shows it.
 */
class TypeTotalModel(val id: Int?, val name: String?, val amount: String?, val proportion: String?)

/** 费用类型 */
class CostTypeModel(val id: Int?, val cost_type: String?)

/** 员工的一笔报销 */
class StaffApprovalModel(val id: Int?, val cost_type: String?, val amount: String?, val create_time: String?)
