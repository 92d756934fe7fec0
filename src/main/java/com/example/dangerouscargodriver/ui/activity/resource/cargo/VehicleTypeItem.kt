/*
 * Form row that lays out truck types in a three-column grid and lets the user pick up to maximum
 * of them. Each bind loads data into the shared VehicleTypeAdapter and installs a click handler.
 * The handler flips an entry's isChick flag and mirrors that flag in clickList, which holds the
 * current picks oldest first.
 */
package com.example.dangerouscargodriver.ui.activity.resource.cargo

import android.graphics.Typeface
import androidx.recyclerview.widget.GridLayoutManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.itemdecoration.BaseSpacesItemDecorationThree
import com.example.dangerouscargodriver.bean.TruckClass

class VehicleTypeItem(
    var data: ArrayList<TruckClass>
) : DslAdapterItem() {

    /**
     * Kept across binds, so picks survive rebinding; each bind reloads its list from data.
     */
    var mVehicleTypeAdapter: VehicleTypeAdapter = VehicleTypeAdapter()
    var clickList = arrayListOf<TruckClass>()

    init {
        itemTag = "VehicleTypeItem"
        itemLayoutId = R.layout.item_goods_titile_rv
    }

    var title = "*所需车型"
    var maximum = 3

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.tv(R.id.tv_title)?.apply {
            text = title
            typeface = Typeface.DEFAULT_BOLD
        }

        itemHolder.rv(R.id.rv_list)?.apply {
            val mLayoutManager = GridLayoutManager(itemHolder.context, 3)
            mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            }
            mLayoutManager.isSmoothScrollbarEnabled = false
            layoutManager = mLayoutManager
            adapter = mVehicleTypeAdapter

            // onItemBind runs again whenever a reused view is rebound, so the spacing decoration
            // is added only once; adding it on every bind would stack the offsets.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    BaseSpacesItemDecorationThree(
                        3,
                        SizeUtils.dp2px(23f),
                        SizeUtils.dp2px(15f),
                        0
                    )
                )
            }
        }
        mVehicleTypeAdapter.setList(data)

        //点击事件
        mVehicleTypeAdapter.setOnItemClickListener { _, _, position ->
            mVehicleTypeAdapter.data[position].isChick =
                !mVehicleTypeAdapter.data[position].isChick
            if (mVehicleTypeAdapter.data[position].isChick) {
                clickList.add(mVehicleTypeAdapter.data[position])
            } else {
                clickList.remove(mVehicleTypeAdapter.data[position])
            }

            // With maximum 3, picking A, B, C and then D gives [A, B, C, D]; A is unflagged and
            // dropped, leaving [B, C, D]. One eviction is enough because each click adds at most
            // one entry.
            if (clickList.size > maximum) {
                clickList[0].isChick = false
                clickList.removeAt(0)
            }
            // A full refresh is needed because an eviction changes a row other than the one
            // clicked.
            mVehicleTypeAdapter.notifyDataSetChanged()
        }
        itemBottomInsert = SizeUtils.dp2px(20f)
    }
}
