/*
 * Binds cargo class names into the same cell layout as the truck type adapter, and defines
 * SelectCell, the styling both adapters share.
 */
package com.example.dangerouscargodriver.ui.activity.resource.item

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgClass

/** 承运类别格子,选中(clickItem)的另行着色 */
class CargoCategoryAdapter : BaseQuickAdapter<SgClass, BaseViewHolder>(R.layout.item_select_cell) {
    override fun convert(holder: BaseViewHolder, item: SgClass) {
        holder.setText(R.id.tv_name, item.class_name)
        SelectCell.draw(holder, item.clickItem)
    }
}

/** 选择格子的两种样式 */
object SelectCell {
    /**
     * chosen sets both the background and the text color, so the two always match; the cell view
     * must have id tv_name.
     */
    fun draw(holder: BaseViewHolder, chosen: Boolean) {
        holder.setBackgroundResource(R.id.tv_name, if (chosen) R.drawable.bg_log_rounded_fff2ea_5 else R.drawable.bg_log_rounded_f5f5f5_5)
            .setTextColor(R.id.tv_name, holder.itemView.context.getColor(if (chosen) R.color.color_FF7F2F else R.color.color_333333))
    }
}
