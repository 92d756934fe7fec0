/*
 * Binds one company row in the search results. It picks a marker icon from the company's class id
 * and shows the company's name with each occurrence of the current search text highlighted.
 */
package com.example.dangerouscargodriver.ui.activity.union

import android.text.Editable
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.drake.spannable.replaceSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel

class CompanyItemBinder(
    private val item: LogisticsParkCompanyModel,
    private val editable: Editable,
    private val activity: UnionMembersActivity,
) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(
        itemHolder: DslViewHolder,
        i: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {

        itemHolder.img(R.id.iv_icon)?.let {
            it.setImageResource(
                when (item.co_class_id) {
                    8 -> R.mipmap.ic_marker_transport
                    9 -> R.mipmap.ic_marker_stash
                    10, 11 -> R.mipmap.ic_marker_chemistry
                    else -> R.mipmap.ic_marker_hazardous
                }
            )
        }
        itemHolder.tv(R.id.tv_text)?.let {
            // The search text is read from the editable at bind time, so a rebind after more
            // typing uses the newer query. Each literal match gets its own highlight span.
            it.text = item.co_name.toString().replaceSpan(editable.toString(), replacement = HighlightCompanyNameFunction(activity))
        }
    }
}
