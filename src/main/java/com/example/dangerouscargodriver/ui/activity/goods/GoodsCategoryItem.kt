/*
 * Renders a titled section whose nested three-column grid lists the given SgClass categories and
 * lets the user pick one or several of them. Each bind reapplies the title, grid and data, then
 * wires the click handler that flips the clickItem flag kept on each entry. After that it applies
 * a payload: "update_reset" clears every flag, while "update_click" selects the entries matching
 * clickHazardousGoodsModel. The caller must set that model before sending "update_click".
 */
package com.example.dangerouscargodriver.ui.activity.goods

import android.graphics.Typeface
import androidx.recyclerview.widget.GridLayoutManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.itemdecoration.BaseSpacesItemDecorationThree
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoCategoryAdapter

/**
 * 承运类别
 */
class GoodsCategoryItem(
    private val mSgClassList: ArrayList<SgClass>,
    private val multipleChoice: Boolean = true//是否多选 true:多选 false:单选
) : DslAdapterItem() {
    init {
        itemLayoutId = R.layout.item_goods_titile_rv
        itemTag = "GoodsCategoryItem"
    }

    /**
     * 实际的adapter
     */
    var mCargoCategoryAdapter: CargoCategoryAdapter = CargoCategoryAdapter()

    //标题
    var title = "*承运类别"

    //标题粗体
    var textType: Typeface? = Typeface.DEFAULT_BOLD

    //编辑数据
    var clickHazardousGoodsModel: HazardousGoodsModel? = null

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        val tvTitle = itemHolder.tv(R.id.tv_title)
        tvTitle?.apply {
            text = title
            typeface = textType
        }
        val recyclerView = itemHolder.rv(R.id.rv_list)
        recyclerView?.apply {
            // A fresh three-span manager is set on every bind. With every span size 1, each
            // category takes one cell, so seven categories fill two full rows and one cell of a
            // third.
            layoutManager = GridLayoutManager(itemHolder.context, 3).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int = 1
                }
                isSmoothScrollbarEnabled = false
            }
            adapter = mCargoCategoryAdapter
            // The check stops each rebind from stacking another spacing decoration on the reused
            // RecyclerView, which would widen the gaps every time.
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
        mCargoCategoryAdapter.run {
            // The adapter data is reset to the constructor list on each bind, and the selection
            // travels with the entries' clickItem flags.
            setList(mSgClassList)
            setOnItemClickListener { _, _, position ->
                if (multipleChoice) {
                    data[position].clickItem = !data[position].clickItem
                    notifyItemChanged(position)
                }else{
                    // In single choice the tapped entry becomes the only selected one, and tapping
                    // it again keeps it selected. A full refresh is needed because the previously
                    // selected cell can be anywhere.
                    data.onEachIndexed { index, item->
                        item.clickItem = index == position
                    }
                    notifyDataSetChanged()
                }
            }
        }
        itemBottomInsert = SizeUtils.dp2px(20f)
        // Payloads are handled after setList, so they act on the list just set. With no matching
        // payload the flags stay as they were.
        if(payloads.containsPayload("update_reset")){
            mCargoCategoryAdapter.data.onEach { item->
                item.clickItem = false
            }
        }else if(payloads.containsPayload("update_click")){
            mCargoCategoryAdapter.data.onEach { item->
                item.clickItem = item.class_id == clickHazardousGoodsModel?.sg_class_id
            }
            mCargoCategoryAdapter.notifyDataSetChanged()
        }
    }
}
