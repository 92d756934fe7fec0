/*
 * Acts as the bind callback for the goods name row. It opens a bottom dialog for picking the
 * goods, stores the pick in the activity's shared callback model and shows its name. Because each
 * bind also rewrites the label from that model, the selection survives rebinding and view
 * recycling.
 */
package com.example.dangerouscargodriver.ui.activity.resource.cargo

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ui.dialog.CargoNameBottomDialog

class CargoNameItemBinder(
    private val dslItem: DslAdapterItem,
    private val activity: CargoInformationActivity
) :
    (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(
        itemHolder: DslViewHolder,
        i: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {

        // This is set on the item captured at construction, not on the adapterItem parameter.
        dslItem.itemBottomInsert = SizeUtils.dp2px(20F)

        itemHolder.tv(R.id.tv_name)?.setOnClickListener {
            // The dialog callback writes into the activity's model, so the confirm step sees the
            // choice without reading the view.
            CargoNameBottomDialog(0, callBack = { goods ->
                // Remember the chosen goods and show its name
                activity.mCargoInformationCallBackModel?.mHazardousGoodsModel = goods
                itemHolder.tv(R.id.tv_name)?.text = goods?.goods_name
            })
                .show(activity.supportFragmentManager,"CargoNameBottomDialog")

        }

        // Restores the label on each bind, since recycled holders would otherwise keep stale or
        // empty text.
        if (activity.mCargoInformationCallBackModel?.mHazardousGoodsModel != null){
            itemHolder.tv(R.id.tv_name)?.text =
                activity.mCargoInformationCallBackModel?.mHazardousGoodsModel?.goods_name
        }
    }
}
