/*
 * Binds each order record to one row of an order list. It builds the contact line, order number,
 * route and distance, a time line that depends on status, up to four tag chips, a hazard icon
 * loaded from a URL, a payment label with a price, a location or receipt line, and a row of action
 * views. All of this happens in convert, which BaseQuickAdapter calls each time a row is bound.
 * Rows are recycled, so the two dynamic containers are emptied before they are refilled, and most
 * optional views get their visibility set on every bind. The constructor callback goes to
 * BaseGoodsOrderChick along with each row's action container.
 */
package com.example.dangerouscargodriver.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.replaceSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.BaseGoodsOrderChick
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.FlowLayout

/**
 * The adapter never calls onChick itself. It only passes it, with the item and the ll_chick
 * container, to a new BaseGoodsOrderChick on every bind.
 */
class GoodsOrderManagerListAdapter(val onChick: (String, OrderListBean) -> Unit) :
    BaseQuickAdapter<OrderListBean, BaseViewHolder>(R.layout.item_goods_order) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: OrderListBean) {
        // The contact source is chosen in two steps. current_user_type 3, 8 or 9 reads
        // carrier_info, and any other value, including a null base_info, reads base_info. Inside
        // each branch, sg_add_way 3 picks the other name and phone pair. For example, type 8 with
        // sg_add_way 3 shows driver_name and driver_phone.
        when {
            item.base_info?.current_user_type == 3 || item.base_info?.current_user_type == 8 || item.base_info?.current_user_type == 9 -> {
                if (item.base_info?.sg_add_way == 3) {
                    holder.setText(
                        R.id.tv_contact, "联 系 人: ${item.carrier_info?.driver_name} ${item.carrier_info?.driver_phone}"
                            .replaceSpan("联 系 人:") { HighlightSpan(ContextCompat.getColor(context, R.color.c_999999)) }
                    )
                } else {
                    // A null field is interpolated as the literal text "null". So a missing
                    // carrier_info shows "null null" after the label.
                    holder.setText(
                        R.id.tv_contact, "联 系 人: ${item.carrier_info?.creator_contact} ${item.carrier_info?.creator_phone}"
                            .replaceSpan("联 系 人:") { HighlightSpan(ContextCompat.getColor(context, R.color.c_999999)) }
                    )
                }
            }

            else -> {
                if (item.base_info?.sg_add_way == 3) {
                    holder.setText(
                        R.id.tv_contact, "联 系 人: ${item.base_info?.creator_contact} ${item.base_info?.creator_phone}"
                            .replaceSpan("联 系 人:") { HighlightSpan(ContextCompat.getColor(context, R.color.c_999999)) }
                    )
                } else {
                    // Only this case uses the shipper label with full-width spacing and colon.
                    // replaceSpan greys the prefix only when the text matches exactly, so the
                    // label string and the span key must stay identical.
                    holder.setText(
                        R.id.tv_contact, "货      主： ${item.base_info?.sg_contact} ${item.base_info?.sg_contact_phone}"
                            .replaceSpan("货      主：") { HighlightSpan(ContextCompat.getColor(context, R.color.c_999999)) }
                    )
                }
            }
        }
        holder.setText(R.id.tv_copy, "订单编号: ${item.base_info?.order_number}")
        // Route and distance read only the first address entry. The distance is hidden when
        // sg_add_way is 3.
        holder.setText(R.id.tv_start_city, item.address_info?.get(0)?.from_city)
        holder.setText(R.id.tv_end_city, item.address_info?.get(0)?.to_city)
        holder.setText(R.id.tv_distance, "约${item.address_info?.get(0)?.distance}km")
        holder.setGone(R.id.tv_distance, item.base_info?.sg_add_way == 3)
        var loadTime: CharSequence? = null
        // The status picks both the label and the source field. 50 shows complete_time, 60/70/80
        // show failure_time, 20/30/40 show nothing, and every other value shows load_start_time.
        when (item.status_info?.order_status) {
            50 -> {
                // timeToString gets the input pattern "yyyy-MM-dd HH:mm" and the output pattern
                // "MM月dd日 HH:mm". The stored timestamp is shown in a shorter month-day form.
                loadTime = ("完成时间：${DlcTextUtils().timeToString(item.base_info?.complete_time, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm")}").replaceSpan(
                    "完成时间："
                ) { HighlightSpan(ContextCompat.getColor(context, R.color.c_999999)) }
            }

            60, 70, 80 -> {
                loadTime =
                    ("失效时间：${DlcTextUtils().timeToString(item.base_info?.failure_time, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm")}").replaceSpan(
                        "失效时间："
                    ) { HighlightSpan(ContextCompat.getColor(context, R.color.c_999999)) }
            }

            // An empty string clears the view explicitly, so a recycled row never keeps the
            // previous item's time.
            20, 30, 40 -> {
                loadTime = ""
            }

            // 10 and 15 produce exactly the same text as the else branch.
            10, 15 -> {
                loadTime = ("装货时间：${DlcTextUtils().timeToString(item.base_info?.load_start_time, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm")}").replaceSpan(
                    "装货时间："
                ) { HighlightSpan(ContextCompat.getColor(context, R.color.c_999999)) }
            }

            else -> {
                loadTime =
                    ("装货时间：${DlcTextUtils().timeToString(item.base_info?.load_start_time, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm")}").replaceSpan(
                        "装货时间："
                    ) { HighlightSpan(ContextCompat.getColor(context, R.color.c_999999)) }
            }
        }
        holder.setText(R.id.tv_loading_time, loadTime)
        holder.setText(R.id.tv_order_state, item.status_info?.order_status_name)
        val flowlayout = holder.getView<FlowLayout>(R.id.ll_tags)
        // Without this clear, chips from the item previously bound to this recycled holder would
        // pile up.
        flowlayout.removeAllViews()
        // Indices 0 to 3 add chips in a fixed order: weight with a "吨" suffix, class name, goods
        // name, then the first truck class. Any null or empty field skips its chip.
        for (index in 0..4) {
            when (index) {
                0 -> {
                    if (!item.base_info?.sg_weight.isNullOrEmpty()) {
                        // attachToRoot is false, so the inflated TextView takes layout params from
                        // ll_tags but is added only by the addView below.
                        val textView = LayoutInflater.from(flowlayout.context).inflate(
                            R.layout.item_tag_text,
                            holder.getView<ViewGroup>(R.id.ll_tags),
                            false
                        ) as TextView
                        textView.text = "${item.base_info?.sg_weight}吨"
                        flowlayout.addView(textView)
                    }
                }

                1 -> {
                    if (!item.base_info?.sg_class_name.isNullOrEmpty()) {
                        val textView = LayoutInflater.from(flowlayout.context).inflate(
                            R.layout.item_tag_text,
                            holder.getView<ViewGroup>(R.id.ll_tags),
                            false
                        ) as TextView
                        textView.text = "${item.base_info?.sg_class_name}"
                        flowlayout.addView(textView)
                    }
                }

                2 -> {
                    if (!item.base_info?.sg_name.isNullOrEmpty()) {
                        val textView = LayoutInflater.from(flowlayout.context).inflate(
                            R.layout.item_tag_text,
                            holder.getView<ViewGroup>(R.id.ll_tags),
                            false
                        ) as TextView
                        textView.text = "${item.base_info?.sg_name}"
                        flowlayout.addView(textView)
                    }
                }

                3 -> {
                    if (!item.base_info?.truck_class_name.isNullOrEmpty()) {
                        // truck_class_name is a comma-separated list, and only its first part
                        // becomes a chip. For example, "A,B" shows "A".
                        val carClassNameList: List<String> = item.base_info?.truck_class_name!!.split(",")
                        if (carClassNameList.isNotEmpty()) {
                            val textView = LayoutInflater.from(flowlayout.context).inflate(
                                R.layout.item_tag_text,
                                holder.getView<ViewGroup>(R.id.ll_tags),
                                false
                            ) as TextView
                            textView.text = carClassNameList[0]
                            flowlayout.addView(textView)
                        }
                    }
                }
            }
        }
        val imageView = holder.getView<ImageView>(R.id.iv_dangerous_level)
        // DiskCacheStrategy.ALL makes Glide cache both the source image and the resized result.
        // Rows scrolled back into view then reuse the cached icon.
        Glide.with(context).load(item.base_info?.sg_class_icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView);
        when {
            // A null order_type is treated like 5: the row shows "线上支付" and a price.
            item.base_info?.order_type == 5 || item.base_info?.order_type == null -> {
                holder.setVisible(R.id.tv_pay_state, true)
                    .setText(R.id.tv_pay_state, "线上支付")
                    .setVisible(R.id.tv_money, true)
                // freight_unit is compared as the string "2" and shows a total amount. Any other
                // unit shows a per-ton price until status is 50. For example, unit "1", status 20,
                // freight 300 gives "¥ 300元/吨".
                if (item.payment_info?.freight_unit == "2") {
                    // With shipper_carrier 2 and a non-empty commission_rate, the row shows
                    // freight_netting. Every other case shows freight_final. The same rule is
                    // repeated in the status-50 and payment_form branches.
                    if (item.base_info?.shipper_carrier == 2) {
                        if (dlcIsNotEmpty(item.payment_info?.commission_rate)) {
                            holder.setText(R.id.tv_money, "¥${item.payment_info?.freight_netting}")
                        } else {
                            holder.setText(R.id.tv_money, "¥${item.payment_info?.freight_final}")
                        }
                    } else {
                        holder.setText(R.id.tv_money, "¥${item.payment_info?.freight_final}")
                    }

                } else {
                    if (item.status_info?.order_status == 50) {
                        if (item.base_info?.shipper_carrier == 2) {
                            if (dlcIsNotEmpty(item.payment_info?.commission_rate)) {
                                holder.setText(R.id.tv_money, "¥${item.payment_info?.freight_netting}")
                            } else {
                                holder.setText(R.id.tv_money, "¥${item.payment_info?.freight_final}")
                            }
                        } else {
                            holder.setText(R.id.tv_money, "¥${item.payment_info?.freight_final}")
                        }
                    } else {
                        holder.setText(R.id.tv_money, "¥ ${item.payment_info?.freight}元/吨")
                    }
                }
            }

            item.base_info?.order_type == 4 -> {
                // setVisible(false) hides the pay label but keeps its space. The money view is
                // shown with the text "工资结算" instead of an amount.
                holder.setVisible(R.id.tv_pay_state, false).setText(R.id.tv_money, "工资结算").setGone(R.id.tv_money, false)
            }

            else -> {
                holder.setVisible(R.id.tv_pay_state, true)
                // payment_form 1 shows an online price. Any other value shows "电议" and removes the
                // money view entirely.
                if (item.payment_info?.payment_form == 1) {
                    holder.setText(R.id.tv_pay_state, "线上支付").setGone(R.id.tv_money, false)
                    if (item.base_info?.shipper_carrier == 2) {
                        if (dlcIsNotEmpty(item.payment_info?.commission_rate)) {
                            holder.setText(R.id.tv_money, "¥${item.payment_info?.freight_netting}")
                        } else {
                            holder.setText(R.id.tv_money, "¥${item.payment_info?.freight_final}")
                        }
                    } else {
                        holder.setText(R.id.tv_money, "¥${item.payment_info?.freight_final}")
                    }
                } else {
                    holder.setText(R.id.tv_pay_state, "电议")
                        .setGone(R.id.tv_money, true)
                }
            }
        }
        // If address_info is null or its first entry is null, this block is skipped. tv_loading
        // and tv_receipt then keep whatever state the recycled row had.
        item.address_info?.get(0)?.let {
            when (item.status_info?.order_status) {
                50 -> {
                    holder.setGone(R.id.tv_loading, true)
                        .setGone(R.id.tv_receipt, item.base_info?.order_type == 4 || item.trade_proof != 1)
                }

                in 60..80 -> {
                    holder.setGone(R.id.tv_loading, true)
                        .setGone(R.id.tv_receipt, true)
                }

                in 20..40 -> {
                    // Statuses 20 to 40 show the unloading address. The else branch shows the
                    // loading address. Both build it from province, city, town and detail in that
                    // order.
                    holder.setText(
                        R.id.tv_loading, "卸货地点：${it.to_province}${it.to_city}${it.to_town}${it.to_info}"
                            .replaceSpan(
                                "卸货地点："
                            ) { HighlightSpan(ContextCompat.getColor(context, R.color.c_999999)) }
                    ).setGone(R.id.tv_loading, false).setGone(R.id.tv_receipt, true)
                }

                else -> {
                    holder.setText(
                        R.id.tv_loading, "装货地点：${it.from_province}${it.from_city}${it.from_town}${it.from_info}"
                            .replaceSpan(
                                "装货地点："
                            ) { HighlightSpan(ContextCompat.getColor(context, R.color.c_999999)) }
                    ).setGone(R.id.tv_loading, false).setGone(R.id.tv_receipt, true)
                }
            }
        }
        val ll_chick = holder.getView<LinearLayout>(R.id.ll_chick)
        // Cleared for the same recycling reason as ll_tags, before BaseGoodsOrderChick is given
        // the empty container.
        ll_chick.removeAllViews()
        BaseGoodsOrderChick(ll_chick.context, item, ll_chick, onChick).onClickInit()
        // The message area shows only when current_user_type is exactly 10. A null type hides it.
        holder.setGone(R.id.ll_message, item.base_info?.current_user_type != 10)
        // sg_add_way 1 takes the shipper from sg_contact and the carrier from
        // carrier_info.creator_contact. Any other value, including null, uses creator_contact and
        // driver_name.
        val shipper = if (item.base_info?.sg_add_way == 1) item.base_info?.sg_contact else item.base_info?.creator_contact
        holder.setText(R.id.tv_shipper, shipper)
        val carrier = if (item.base_info?.sg_add_way == 1) item.carrier_info?.creator_contact else item.carrier_info?.driver_name
        holder.setText(R.id.tv_carrier, carrier)
    }

}
