/*
 * One row of a packing search. With data, it shows the packing name with each match of hitKeyword
 * highlighted and the packing code beside it. Without data, it shows the keyword itself with the
 * add-to-goods label.
 */
package com.example.dangerouscargodriver.ui.activity.resource.item

import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.className
import com.drake.spannable.replaceSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.PlatformPackingModel

/** 包装搜索的一行:名称中关键字高亮,后跟包装代码;无数据时显示关键字与"添加到货物列表" */
class PackingItem(
    var hitKeyword: String?,
    var data: PlatformPackingModel? = null
) : DslAdapterItem() {

    init {
        itemTag = className()
        itemLayoutId = R.layout.item_cargo_packing
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        val orange = ContextCompat.getColor(itemHolder.context, R.color.color_FF7F2F)
        // If data or packing_name is null, the plain keyword is shown.
        itemHolder.tv(R.id.tv_name)?.text =
            data?.packing_name?.replaceSpan(hitKeyword.orEmpty()) { HighlightSpan(orange) } ?: hitKeyword
        itemHolder.v<LinearLayout>(R.id.ll_views)?.apply {
            // The container is cleared first because holders are reused; otherwise each bind would
            // add another label.
            removeAllViews()
            addView(TextView(context).apply {
                text = data?.packing_code ?: "添加到货物列表"
                setTextColor(if (data == null) ContextCompat.getColor(context, R.color.color_5576FF) else orange)
            })
        }
    }
}
