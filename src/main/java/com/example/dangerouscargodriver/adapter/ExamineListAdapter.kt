/*
 * Binds each approval record to a row of item_examine. Plain fields come straight from the model.
 * The status label and its background, the certificate view and the submitter's position are
 * chosen from approval_status_id, approval_power, pay_type_id and trade_proof. Every optional view
 * is set to shown or gone on each bind, because holders are reused.
 */
package com.example.dangerouscargodriver.adapter

import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ExamineApproveModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import java.text.NumberFormat

/**
 * Describe: 审批列表
 */
class ExamineListAdapter(var type: Int?) :  BaseQuickAdapter<ExamineApproveModel, BaseViewHolder>(R.layout.item_examine) {

    /**
     * While data is present the view type equals the position, so a holder is only reused for the
     * same position; an empty list keeps the base adapter's type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data.isEmpty()) {
            return super.getItemViewType(position)
        } else {
            position
        }
    }
    override fun convert(holder: BaseViewHolder, item: ExamineApproveModel) {
        // The amount text is parsed as a double, with null or unparsable text becoming 0. It is
        // printed without grouping, so "12345.6" shows as 12345.6, not 12,345.6.
        holder.setText(R.id.tv_title, item.approval_type_name)
            .setText(
                R.id.tv_money,
                "报销金额：${NumberFormat.getInstance().apply {
                    isGroupingUsed = false
                }.format(item.total_amount?.toDoubleOrNull() ?: 0)}元"
            )
            .setText(
                R.id.tv_payee_name,
                "收款人姓名：${item.submit_staff_name}"
            )
            .setText(R.id.tv_submitter, "由" + item.submit_staff_name + "提交")
            .setText(R.id.tv_time, item.create_time)
            .setText(
                R.id.tv_status,
                when (item.approval_status_id) {
                    // Status ids 1 to 4 get a label; any other id leaves the label empty.
                    1 -> "审批中"
                    2 -> "已驳回"
                    3 -> "已通过"
                    4 -> "已撤销"
                    else -> ""
                }
            )
            .setBackgroundResource(
                R.id.tv_status,
                when (item.approval_status_id) {
                    // Id 4 has no background of its own and shares the fallback drawable with
                    // unknown ids.
                    1 -> R.drawable.bg_log_rounded_left_5576fa_5
                    2 -> R.drawable.bg_log_rounded_left_ff3e2e_5
                    3 -> R.drawable.bg_log_rounded_left_42d887_5
                    else -> R.drawable.bg_log_rounded_left_a0a0a0_5
                }
            )
            .setGone(R.id.tv_status, (item.approval_power ?: 0) == 1)
            .setGone(R.id.ll_chick, (item.approval_power ?: 0) == 0)
            .setText(R.id.tv_pay_type, item.pay_type_name)
        // A null approval_power counts as 0 above. The certificate view shows only when status is
        // 3, pay type is 126 and trade_proof is 1; every other case hides it.
        if (item.approval_status_id == 3 && item.pay_type_id == 126) {
            if (item.trade_proof == 1){
                holder.getView<TextView>(R.id.tv_certificate).visible()
            }else{
                holder.getView<TextView>(R.id.tv_certificate).gone()
            }
        } else {
            holder.getView<TextView>(R.id.tv_certificate).gone()
        }
        holder.getView<TextView>(R.id.tv_submitter).layoutParams.apply {
            // The cast needs tv_submitter to sit directly in a RelativeLayout, or binding throws
            // ClassCastException.
            val layoutParams = this as RelativeLayout.LayoutParams
            // Each branch first removes the other branch's rules, so a row rebound after its
            // status changes does not mix both.
            if ((item.approval_power ?: 0) == 1 && item.approval_status_id == 1) {
                // Pending rows with approval_power 1 put the submitter at the end, level with the
                // payee name, with a 10dp end margin. Other rows put it below the payee name at
                // the start with a 10dp top margin.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
                layoutParams.removeRule(RelativeLayout.BELOW)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, R.id.tv_payee_name)
                layoutParams.addRule(RelativeLayout.ALIGN_TOP ,R.id.tv_payee_name)
                layoutParams.setMargins(0,0, SizeUtils.dp2px(10f),0)
                holder.getView<TextView>(R.id.tv_submitter).layoutParams = layoutParams
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.removeRule(RelativeLayout.ALIGN_TOP)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, R.id.tv_payee_name)
                layoutParams.addRule(RelativeLayout.BELOW ,R.id.tv_payee_name)
                layoutParams.setMargins(0,  SizeUtils.dp2px(10f),0,0)
                holder.getView<TextView>(R.id.tv_submitter).layoutParams = layoutParams
            }
        }

    }


}
