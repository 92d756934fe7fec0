/*
 * Binds goods names as tags. The history adapter subclasses it unchanged, so the two bind
 * identically and differ only as types.
 */
package com.example.dangerouscargodriver.ui.activity.resource.item

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HazardousGoodsModel

/** 常用货物名称标签 */
open class CargoListAdapter : BaseQuickAdapter<HazardousGoodsModel, BaseViewHolder>(R.layout.item_cargo_name) {
    override fun convert(holder: BaseViewHolder, item: HazardousGoodsModel) {
        holder.setText(R.id.tv_name, item.goods_name)
    }
}

/** 历史货物名称标签 */
class CargoListHistoryAdapter : CargoListAdapter()
