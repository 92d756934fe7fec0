/*
 * Binds staff expense records, one row each, writing type, amount and time straight from the
 * record.
 */
package com.example.dangerouscargodriver.ui.activity.data

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.StaffApprovalModel

/** 员工的一笔报销:类型、金额、日期 */
class ApprovalDataDetailsAdapter : BaseQuickAdapter<StaffApprovalModel, BaseViewHolder>(R.layout.item_approval_data_details) {
    override fun convert(holder: BaseViewHolder, item: StaffApprovalModel) {
        // The amount string is placed after a ¥ sign unchanged, so "12.50" shows as ¥12.50.
        holder.setText(R.id.tv_type, item.cost_type)
            .setText(R.id.tv_amount, "¥${item.amount}")
            .setText(R.id.tv_time, item.create_time)
    }
}
