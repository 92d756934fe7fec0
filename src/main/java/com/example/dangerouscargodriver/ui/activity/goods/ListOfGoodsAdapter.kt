/*
 * Binds each HazardousGoodsModel row of the goods list: name, class (custom-goods label when
 * sg_class_name is null) and a check icon.
 */
package com.example.dangerouscargodriver.ui.activity.goods

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HazardousGoodsModel

/** 货物列表:名称、类别;批量删除时显示勾选框 */
class ListOfGoodsAdapter : BaseQuickAdapter<HazardousGoodsModel, BaseViewHolder>(R.layout.item_list_of_goods) {
    override fun convert(holder: BaseViewHolder, item: HazardousGoodsModel) {
        // showClick hides or shows the check icon and click picks its on or off drawable, so
        // changing either flag needs a rebind of that row.
        holder.setText(R.id.tv_name, item.goods_name)
            .setText(R.id.tv_class, item.sg_class_name ?: "自定义货物")
            .setGone(R.id.iv_check, !item.showClick)
            .setImageResource(R.id.iv_check, if (item.click) R.drawable.ic_check_on else R.drawable.ic_check_off)
    }
}
