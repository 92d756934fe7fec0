/*
 * Footer item for an empty search: type 0 shows the hazardous goods wording, and any other value
 * the packing wording. A changed type shows after a rebind.
 */
package com.example.dangerouscargodriver.ui.activity.resource.item

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R

/** 搜索无结果时的说明;type 0:危险品 1:包装 */
class CargoPackingFootItem(var type: Int = 0) : DslAdapterItem() {
    init {
        itemLayoutId = R.layout.layout_no_more
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_text)?.text =
            if (type == 0) "平台未收录该危险品，点击上方名称添加为自定义货物"
            else "平台未收录该包装，点击上方名称添加为自定义货物"
    }
}
