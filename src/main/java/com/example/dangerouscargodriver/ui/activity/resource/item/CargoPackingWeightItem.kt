/*
 * Weight-entry row: an edit field whose text is copied into itemData on every change, plus a
 * wrapping list of past weights from MMKVUtils that fill the field when tapped. Tapping a past
 * weight and the payload update both go through setText, so the watcher keeps itemData in step
 * with what the field shows. To push a value in from outside, set setWeight and rebind with the
 * update_et_weight payload.
 */
package com.example.dangerouscargodriver.ui.activity.resource.item

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.adapter.WeightHistoryAdapter
import com.example.dangerouscargodriver.base.edit.DecimalDigitsInputFilter
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

class CargoPackingWeightItem : DslAdapterItem() {

    init {
        itemTag = "CargoPackingWeightItem"
        itemLayoutId = R.layout.item_cargo_packing_weight
    }

    var title = "*货物重量"
    var setWeight: String? = null
    /**
     * One adapter per item, reused across binds; each bind replaces its list and its click
     * listener.
     */
    private val mWeightHistoryAdapter: WeightHistoryAdapter = WeightHistoryAdapter()
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.tv(R.id.tv_title)?.apply {
            text = title
        }

        itemHolder.rv(R.id.rv_history)?.apply {
            val mLayoutManager = FlexboxLayoutManager(itemHolder.context)
            //自动换行
            mLayoutManager.flexWrap = FlexWrap.WRAP
            //flexitem项目在副轴上如何排列
            mLayoutManager.alignItems = AlignItems.STRETCH
            //主轴为水平方向，起点在左端
            mLayoutManager.flexDirection = FlexDirection.ROW
            layoutManager = mLayoutManager
        }

        itemHolder.rv(R.id.rv_history)?.apply {
            adapter = mWeightHistoryAdapter
        }

        // Past weights are shown in the reverse of their stored order.
        mWeightHistoryAdapter.setList(MMKVUtils.getWeightList()?.reversed())

        //点击事件
        mWeightHistoryAdapter.setOnItemClickListener { _, _, position ->
            itemHolder.et(R.id.et_weight)?.apply {
                // Filling the field fires the text watcher below, so a tapped past value also ends
                // up in itemData.
                setText(mWeightHistoryAdapter.data[position])
            }
        }

        itemHolder.et(R.id.et_weight)?.apply {
            //设置小数位过滤
            filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(2))
            //监听输入变化;先去掉上次绑定加的监听(存在 tag 中)
            (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
            // The watcher is stored in the view's tag so the next bind can remove it. Without
            // that, a recycled field would keep watchers from earlier binds writing into other
            // items.
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // itemData holds the typed weight as a string, or an empty string once the
                    // field is cleared.
                    this@CargoPackingWeightItem.itemData =
                        if (s.dlcIsNotEmpty()) {
                            s.toString()
                        } else {
                            ""
                        }
                }
            }.also { tag = it })
        }

        itemBottomInsert = SizeUtils.dp2px(20f)

        // This runs after the watcher is attached, so writing setWeight here also updates
        // itemData. Binds without this payload leave the field's text as it is.
        if (payloads.containsPayload("update_et_weight")) {
            itemHolder.et(R.id.et_weight)?.apply {
                setText(setWeight)
            }
        }
    }
}
