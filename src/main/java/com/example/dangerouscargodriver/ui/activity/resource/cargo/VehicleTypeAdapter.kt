/*
 * Binds each truck type's name into a selectable cell and styles it through SelectCell by its
 * isChick flag; a changed flag shows only after a rebind.
 */
package com.example.dangerouscargodriver.ui.activity.resource.cargo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.ui.activity.resource.item.SelectCell

/** 车辆类型格子,选中(isChick)的另行着色 */
class VehicleTypeAdapter : BaseQuickAdapter<TruckClass, BaseViewHolder>(R.layout.item_select_cell) {
    override fun convert(holder: BaseViewHolder, item: TruckClass) {
        holder.setText(R.id.tv_name, item.class_name)
        SelectCell.draw(holder, item.isChick)
    }
}
