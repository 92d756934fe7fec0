/*
 * Adapter item for one hazardous goods record. It shows the name, which forwards clicks to
 * tvGoodsNameClick, and the class; callers set mHazardousGoodsModel and rebind to refresh.
 */
package com.example.dangerouscargodriver.ui.activity.goods

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HazardousGoodsModel

/** 货物详情:名称(点击改名)与类别,收到 "update_data" 时按新数据重绑 */
class GoodsDetailsItem : DslAdapterItem() {
    var tvGoodsNameClick: (() -> Unit)? = null
    var mHazardousGoodsModel: HazardousGoodsModel? = null

    init {
        itemLayoutId = R.layout.item_goods_details
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_goods_name)?.apply {
            text = mHazardousGoodsModel?.goods_name
            setOnClickListener { tvGoodsNameClick?.invoke() }
        }
        // With no model the class text is null; a model without sg_class_name shows the
        // custom-goods label instead.
        itemHolder.tv(R.id.tv_goods_class)?.text =
            mHazardousGoodsModel?.let { it.sg_class_name ?: "自定义货物" }
    }
}
