/*
 * Binds recruitment posts to rows, joining type, head count and work years into one line and
 * building a contact line from the contact name and creation time.
 */
package com.example.dangerouscargodriver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.utils.DlcTextUtils

/**
 * Describe: 招聘列表
 */
class RecruitmentAdapter :  BaseQuickAdapter<RecruitModel, BaseViewHolder>(R.layout.item_recruitment) {

    override fun convert(holder: BaseViewHolder, item: RecruitModel) {
        // In the type line, a recruit_num of 0 shows 招若干人; 3, for example, shows 招3人.
        holder.setText(R.id.tv_professional, item.position)
            .setText(R.id.tv_money, item.salary)
            .setText(R.id.tv_recruit_type, "${item.recruit_type} | ${if (item.recruit_num == 0)"招若干人" else "招${item.recruit_num}人"} | ${item.work_years}")
            .setText(R.id.tv_description,item.description)
            .setGone(R.id.tv_description,item.description.isNullOrEmpty())
            .setText(R.id.tv_address,"${item.parent_name}-${item.city_name}")
        val spannableStringBuilder = StringBuilder()
        if (DlcTextUtils().isNotEmpty(item.contact_name)) {
            spannableStringBuilder.append(item.contact_name)
        }
        // The dot is added only when both parts exist. A name and a time give name·time, only a
        // time gives the time alone, and neither leaves the text empty.
        if (spannableStringBuilder.isNotEmpty() && DlcTextUtils().isNotEmpty(item.create_time)) {
            spannableStringBuilder.append("·")
        }
        if (DlcTextUtils().isNotEmpty(item.create_time)) {
            spannableStringBuilder.append(item.create_time)
        }
        holder.setText(R.id.tv_contact_name, spannableStringBuilder.toString())
    }
}
