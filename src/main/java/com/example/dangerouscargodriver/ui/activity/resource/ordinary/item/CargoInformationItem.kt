/*
 * A list row for cargo details: time, category, truck classes, goods name and weight, kept in step
 * with a CargoInformationCallBackModel. Every bind attaches the three click listeners and the time
 * text. The payload then picks a partial refresh: "update_date" copies model values into the views
 * and the item's fields, while the time, category and truck payloads show the item's fields and
 * push category and trucks back into the model. Callers set the fields before notifying with the
 * matching payload.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary.item

import android.view.View
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.ui.activity.resource.cargo.CargoInformationCallBackModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class CargoInformationItem : DslAdapterItem() {
    var tvTimeClick: View.OnClickListener? = null
    var tvCategoryClick: View.OnClickListener? = null
    var tvTruckClick: View.OnClickListener? = null
    var timeData: String? = null
    var mCargoInformationCallBackModel: CargoInformationCallBackModel? = null
    var categorySgClass: SgClass? = null
    var truckTruckClass: ArrayList<TruckClass>? = null

    init {
        itemTag = "CargoInformationItem"
        itemLayoutId = R.layout.item_contract_resource_from_look_back
        // The model is created here, so the ?. calls below only skip their work if a caller later
        // sets it to null.
        mCargoInformationCallBackModel = CargoInformationCallBackModel()
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_time)?.setOnClickListener(tvTimeClick)
        itemHolder.tv(R.id.tv_category)?.setOnClickListener(tvCategoryClick)
        itemHolder.tv(R.id.tv_truck)?.setOnClickListener(tvTruckClick)
        if (timeData != null) {
            itemHolder.tv(R.id.tv_time)?.text = timeData
        }
        // The 10dp bottom inset is converted to pixels on every bind.
        itemBottomInsert = SizeUtils.dp2px(10f)

        // Partial refresh depending on which payload triggered the bind
        if (payloads.containsPayload("update_date")) {
            itemHolder.et(R.id.et_goods)?.setText(mCargoInformationCallBackModel?.mHazardousGoodsModel?.goods_name)
            categorySgClass=mCargoInformationCallBackModel?.mSgClass

            itemHolder.tv(R.id.tv_category)?.setText(categorySgClass?.class_name)
            // Weight is only written when the model value passes dlcIsNotEmpty; otherwise the
            // field keeps its current text.
            if (mCargoInformationCallBackModel?.mWeight.dlcIsNotEmpty()){
                itemHolder.et(R.id.et_weight)?.setText(mCargoInformationCallBackModel?.mWeight.toString())
            }

            truckTruckClass= mCargoInformationCallBackModel?.mTruckClassList
            // Class names are joined with commas, so classes "A" and "B" show "A,B".
            itemHolder.tv(R.id.tv_truck)?.setText( truckTruckClass?.map { it.class_name }
                ?.joinToString(","))

        } else if (payloads.containsPayload("update_tv_time")) {
            // Unlike the null check above, a null timeData here clears the text.
            itemHolder.tv(R.id.tv_time)?.text = timeData

        } else if (payloads.containsPayload("update_tv_category")) {
            itemHolder.tv(R.id.tv_category)?.text = categorySgClass?.class_name
            // Writing the category back means a later "update_date" bind reads the same value.
            mCargoInformationCallBackModel?.mSgClass=categorySgClass
        } else if (payloads.containsPayload("update_tv_truck")) {
            itemHolder.tv(R.id.tv_truck)?.setText( truckTruckClass?.map { it.class_name }?.joinToString(","))
            mCargoInformationCallBackModel?.let {
                it.mTruckClassList=truckTruckClass
            }

        }
    }
}
