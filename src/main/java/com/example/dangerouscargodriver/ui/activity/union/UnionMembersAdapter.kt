/*
 * Binds each company in the list to one row. The name goes into one text view, and the class plus
 * the location parts go into a second text view as a single line.
 */
package com.example.dangerouscargodriver.ui.activity.union

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel

/** 联盟成员列表:企业名称,类别与地址 */
class UnionMembersAdapter : BaseQuickAdapter<LogisticsParkCompanyModel, BaseViewHolder>(R.layout.item_union_member) {
    override fun convert(holder: BaseViewHolder, item: LogisticsParkCompanyModel) {
        // The second line is co_class_name, then a middle dot, then city_name, town_name and
        // address written one after another with no separator between them.
        holder.setText(R.id.tv_name, item.co_name)
            .setText(R.id.tv_address, "${item.co_class_name} · ${item.city_name}${item.town_name}${item.address}")
    }
}
