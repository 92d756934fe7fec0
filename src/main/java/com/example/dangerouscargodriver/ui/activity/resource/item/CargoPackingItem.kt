/*
 * Binds one row of a hazardous-goods search list: the goods name with the searched keyword
 * highlighted, then small tag views for the hazard class and UN number. When the model carries no
 * name, UN code or id, the row instead shows the keyword and a prompt to add it to the cargo list.
 * Rows after the first get a thin grey divider above them.
 */
package com.example.dangerouscargodriver.ui.activity.resource.item

import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.className
import com.blankj.utilcode.util.SizeUtils
import com.drake.spannable.replaceSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.PlatformHazardousGoodsModel
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class CargoPackingItem(
    var hitKeyword: String?,
    var data: PlatformHazardousGoodsModel? = null
) : DslAdapterItem() {

    init {
        itemTag = className()
        itemLayoutId = R.layout.item_cargo_packing
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // Highlighting needs both strings: replaceSpan gives matches of hitKeyword inside the name
        // the orange colour and bold style, while the rest keeps the base colour set just below.
        if (data?.hazardous_goods_cn_name.dlcIsNotEmpty() && hitKeyword.dlcIsNotEmpty()) {
            itemHolder.tv(R.id.tv_name)?.apply {
                // 复用的行可能带着上次的整行高亮色
                setTextColor(ContextCompat.getColor(itemHolder.context, R.color.color_333333))
                //关键字高亮并加粗
                text = data?.hazardous_goods_cn_name.toString()
                    .replaceSpan(hitKeyword ?: "") {
                    //搜索的关键字颜色
                    arrayOf<Any>(
                        ForegroundColorSpan(ContextCompat.getColor(itemHolder.context, R.color.color_FF7F2F)),
                        StyleSpan(Typeface.BOLD) // 粗体
                    )
                }
            }
        } else {
            // Fallback when either string is empty: the keyword itself is shown in the highlight
            // colour. A null hitKeyword leaves the text empty.
            itemHolder.tv(R.id.tv_name)?.apply {
                text = hitKeyword
                setTextColor(ContextCompat.getColor(itemHolder.context, R.color.color_FF7F2F))
            }
        }

        itemHolder.v<LinearLayout>(R.id.ll_views)?.apply {
            // Tags are rebuilt on every bind, so views left over from a recycled row are cleared
            // first.
            removeAllViews()

            if (data?.hazardous_goods_class_code.dlcIsNotEmpty()) {
                val rightView = TextView(itemHolder.context)
                // The suffix 类 is appended to the code, so code 3 shows as 3类.
                rightView.text = "${data?.hazardous_goods_class_code}类"
                rightView.textSize = 14f
                rightView.setPadding(SizeUtils.dp2px(5f), 0, SizeUtils.dp2px(5f), 0)
                rightView.setBackgroundResource(R.drawable.bg_log_rounded_fff2ea_5)
                rightView.setTextColor(
                    ContextCompat.getColor(
                        itemHolder.context,
                        R.color.color_FF7F2F
                    )
                )
                addView(rightView)
            }

            if (data?.un_code.dlcIsNotEmpty()) {
                val rightView = TextView(itemHolder.context)
                rightView.text = "UN${data?.un_code}"
                rightView.textSize = 14f
                rightView.setPadding(SizeUtils.dp2px(5f), 0, SizeUtils.dp2px(5f), 0)
                rightView.setBackgroundResource(R.drawable.bg_log_rounded_fff2ea_5)
                rightView.setTextColor(
                    ContextCompat.getColor(
                        itemHolder.context,
                        R.color.color_FF7F2F
                    )
                )
                // The margin is set after addView because the TextView has no layout params until
                // LinearLayout assigns its own during addView. Before that, the cast would fail on
                // null.
                addView(rightView)
                (rightView.layoutParams as LinearLayout.LayoutParams).apply {
                    setMargins(SizeUtils.dp2px(10f), 0, 0, 0)
                    rightView.layoutParams = this
                }
            }

            // The class code is not part of this test, so the removeAllViews below also discards a
            // class tag added above.
            if (data?.hazardous_goods_cn_name.dlcIsEmpty()
                && data?.un_code.dlcIsEmpty()
                && data?.hazardous_goods_id.dlcIsEmpty()
            ) {
                removeAllViews()
                val finalView = TextView(itemHolder.context)
                finalView.text = "添加到货物列表"
                finalView.textSize = 16f
                finalView.setTextColor(
                    ContextCompat.getColor(
                        itemHolder.context,
                        R.color.color_5576FF
                    )
                )
                addView(finalView)
            }
        }

        //设置分割线(第一个不设置)
        if (itemPosition != 0) {
            // This 0.5dp top inset, drawn in the decoration colour, serves as the divider between
            // rows.
            itemTopInsert = SizeUtils.dp2px(0.5f)
            itemDecorationColor = ContextCompat.getColor(itemHolder.context, R.color.color_E7E7E7)
        }
    }
}
