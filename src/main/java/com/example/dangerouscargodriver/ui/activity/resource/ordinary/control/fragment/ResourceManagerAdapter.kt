/*
 * Binds each SgListOneBean to the item_order_sg row layout for a BaseQuickAdapter list. convert
 * fills the status, cities, loading address, contact and loading-time text, loads the class icon
 * with Glide, and rebuilds a FlowLayout of tags from base_info. It then picks one of two row modes
 * from desensitization and is_self. In one mode, status buttons show or hide by status; in the
 * other, the order number and publisher show and the buttons are hidden. Every view is set on
 * every bind, because recycled holders keep whatever the previous item left.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary.control.fragment

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.angcyo.dsladapter.isListEmpty
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.replaceSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgListOneBean
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.view.FlowLayout

class ResourceManagerAdapter: BaseQuickAdapter<SgListOneBean, BaseViewHolder>(R.layout.item_order_sg) {



    /**
     * Each labelled line is built as one string, and then replaceSpan colours only its leading
     * label with c_999999, so the label shows grey and the value keeps the view's own colour.
     */
    override fun convert(holder: BaseViewHolder, item: SgListOneBean) {
        holder.setText(R.id.tv_order_state,item.status_info?.sg_status_name)
            .setText(R.id.tv_order_state_one,item.status_info?.sg_status_name)
            .setText(R.id.tv_start_city, item.address_info?.from_city)
            .setText(R.id.tv_end_city, item.address_info?.to_city)
            .setText(
                R.id.tv_loading, (if (DlcTextUtils().isNotEmpty(item.address_info?.from_info)) {
                    "装货地点：" + item.address_info?.from_info

                } else {
                    "装货地点：" + item.address_info?.from_province.orEmpty() + " " +item.address_info?.from_city.orEmpty() + " " +item.address_info?.from_town.orEmpty()
                }).replaceSpan("装货地点：") {
                    HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                }
            )
            .setText(
                R.id.tv_contact, ("联  系  人：" + item.base_info?.sg_contact.toString() + " " + item.base_info?.sg_contact_phone.toString())
                    .replaceSpan("联  系  人：") {
                        HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                    }
            )
            .setText(
                R.id.tv_loading_time, ("装货时间：" + DlcTextUtils().timeToString(
                    item.base_info?.load_start_time,
                    "yyyy-MM-dd HH:mm",
                    "MM月dd日 HH:mm"
                )).replaceSpan("装货时间：") {
                    HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                }
            )
        // DiskCacheStrategy.ALL caches the icon on disk, so rows that scroll back into view can
        // load it from the cache.
        Glide.with(context).load(item.base_info?.sg_class_icon).diskCacheStrategy(
            DiskCacheStrategy.ALL
        ).into(holder.getView<ImageView>(R.id.iv_dangerous_level))
        val flTags = holder.getView<FlowLayout>(R.id.ll_tags)
        // The holder is reused for other items, so the old tags must be cleared first or each bind
        // would add more of them.
        flTags.removeAllViews()
        // Only indexes 0 to 3 have a branch. Each adds one inflated item_tag_text view when its
        // field is non-empty, so tags appear in the order weight, class, goods name, truck type,
        // with empty fields skipped.
        for (i in 0..4) {
            when (i) {
                //载重
                0 -> {
                    if (item.base_info?.sg_weight.isNullOrEmpty()) {
                    } else {
                        val view = LayoutInflater.from(flTags.context)
                            .inflate(R.layout.item_tag_text, holder.getView(R.id.ll_tags), false)
                        val tagText = view as TextView // 强转成TextView
                        // The unit is appended to the raw weight text, so "12" shows as "12吨".
                        tagText.text = item.base_info?.sg_weight + "吨"
                        flTags.addView(tagText)
                    }
                }
                //等级
                1 -> {
                    if (item.base_info?.sg_class_name.isNullOrEmpty()) {
                    } else {
                        val view = LayoutInflater.from(flTags.context)
                            .inflate(R.layout.item_tag_text, holder.getView(R.id.ll_tags), false)
                        val tagText = view as TextView // 强转成TextView
                        tagText.text = item.base_info?.sg_class_name.toString()
                        flTags.addView(tagText)
                    }
                }
                //危险品
                2 -> {
                    if (item.base_info?.sg_name.isNullOrEmpty()) {
                    } else {
                        val view = LayoutInflater.from(flTags.context)
                            .inflate(R.layout.item_tag_text, holder.getView(R.id.ll_tags), false)
                        val tagText = view as TextView // 强转成TextView
                        tagText.text = item.base_info?.sg_name.toString()
                        flTags.addView(tagText)
                    }
                }
                //车型名称
                3 -> {
                    if (item.base_info?.truck_class_name.isNullOrEmpty()) {
                    } else {
                        val view = LayoutInflater.from(flTags.context)
                            .inflate(R.layout.item_tag_text, holder.getView(R.id.ll_tags), false)
                        val tagText = view as TextView // 强转成TextView
                        // For a comma-separated truck list only the first name is shown, so "A,B"
                        // becomes "A". A value without commas shows whole.
                        if (!item.base_info?.truck_class_name?.split(",").isListEmpty()) {
                            tagText.text = item.base_info?.truck_class_name?.split(",")
                                ?.get(0) ?: item.base_info?.truck_class_name
                        } else {
                            tagText.text = item.base_info?.truck_class_name
                        }
                        flTags.addView(tagText)
                    }
                }
            }
        }
        // This mode applies only when desensitization is 0 and is_self is 1. The buttons then
        // depend on sg_status: 30 shows only tv_click_end as "下架", 40 shows both buttons with
        // tv_click_end as "编辑", and any other status, null included, hides both.
        if (item.base_info?.desensitization == 0 && item.base_info?.is_self == 1){
            when(item.status_info?.sg_status){
                30->
                { holder.setGone(R.id.tv_click_start, true)
                    .setGone(R.id.tv_click_end, false)
                    .setText(R.id.tv_click_end,"下架")

                }
                40->{
                    holder.setGone(R.id.tv_click_start, false)
                        .setGone(R.id.tv_click_end, false)
                        .setText(R.id.tv_click_end,"编辑")
                }
                else-> {holder.setGone(R.id.tv_click_start, true)
                    .setGone(R.id.tv_click_end, true)

                }
            }
            // tv_number is blanked explicitly because a recycled holder may still carry a number
            // from a row bound in the other mode.
            holder.setGone(R.id.tv_order_state, false)
                .setText(R.id.tv_number, "")
                .setGone(R.id.tv_publisher, true)
        }else{
            // Rows outside that mode hide the state label and both buttons, and show the order
            // number and the publisher name instead. A null value shows as "null" because of
            // toString.
            holder.setGone(R.id.tv_order_state, true)
                .setText(R.id.tv_number,"订单编号:"+item.base_info?.sg_number.toString())
                .setGone(R.id.tv_publisher, false)
                .setText(R.id.tv_publisher,"发布人："+item.base_info?.create_user_name.toString())
                .setGone(R.id.tv_click_end,true)
                .setGone(R.id.tv_click_start,true)
        }

    }

}
