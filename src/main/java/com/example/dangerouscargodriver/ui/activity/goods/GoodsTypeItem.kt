/*
 * Renders a titled section whose nested four-column grid offers two fixed cargo kinds, with class
 * ids 1 and 2, from which at most one can be selected. Each bind rebuilds the grid and its
 * spacing, seeds the inner adapter only while it is empty, and re-registers the click handler. An
 * "update_reset" payload then clears the selection. The choice is kept in the entries' clickItem
 * flags, which stay reachable through the public mCargoCategoryAdapter.
 */
package com.example.dangerouscargodriver.ui.activity.goods

import androidx.recyclerview.widget.GridLayoutManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.itemdecoration.BaseSpacesItemDecorationThree
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoCategoryAdapter

/**
 * 承运类别
 */
class GoodsTypeItem() : DslAdapterItem() {
    init {
        itemLayoutId = R.layout.item_goods_titile_rv
        itemTag = "GoodsTypeItem"
    }

    /**
     * 实际的adapter
     */
    var mCargoCategoryAdapter: CargoCategoryAdapter = CargoCategoryAdapter()

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // The two fixed entries are built on every bind, but only the first bind puts them into
        // the adapter, so a selection survives later rebinds.
        val mSgClassList: MutableList<SgClass> = arrayListOf()
        mSgClassList.add(SgClass().apply {
            class_name = "普货"
            class_id = 1
        })
        mSgClassList.add(SgClass().apply {
            class_name = "危货"
            class_id = 2
        })
        val recyclerView = itemHolder.rv(R.id.rv_list)
        recyclerView?.apply {
            // Four spans of size 1 put both entries in the first row, leaving two empty cells.
            layoutManager = GridLayoutManager(itemHolder.context, 4).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int = 1
                }
                isSmoothScrollbarEnabled = false
            }
            adapter = mCargoCategoryAdapter
            // Guarded so that rebinds don't add another spacing decoration each time.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    BaseSpacesItemDecorationThree(
                        4,
                        SizeUtils.dp2px(15f),
                        SizeUtils.dp2px(15f),
                        0
                    )
                )
            }
        }
        mCargoCategoryAdapter.run {
            if (data.isEmpty()) setList(mSgClassList)
            setOnItemClickListener { _, _, position ->
                if (data[position].clickItem) {
                    data[position].clickItem = false
                }else{
                    data.onEachIndexed { index, item->
                        item.clickItem = index == position
                    }
                }
                // A full refresh covers both branches, since the other entry's cell may change
                // too.
                notifyDataSetChanged()
            }
        }
        itemBottomInsert = SizeUtils.dp2px(20f)
        // Clears any selection so both entries show as unselected.
        if(payloads.containsPayload("update_reset")){
            mCargoCategoryAdapter.data.onEach { item->
                item.clickItem = false
            }
        }
    }
}
