/*
 * Builds one list row with two city strips. The start strip shows either one removable chip for
 * toCity/cityName or an add button. The end strip shows one removable chip per entry in
 * reachArrayList, followed by an add button while there are fewer than three entries. Add buttons
 * pass taps to the openStartAddress and openEndAddress listeners. Removing a chip edits the fields
 * directly and asks for a partial rebind with the matching payload, so only that strip is rebuilt.
 */
package com.example.dangerouscargodriver.ui.activity.options

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.angcyo.dsladapter.inflate
import com.angcyo.dsladapter.setBgDrawable
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.address.AddressBean
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.view.addressselector.dp2px

/**
 * Fields are read on every bind, so code that changes them must call updateAdapterItem with
 * "update_toCity", "update_reachCity" or no payload for the strips to show the change.
 */
class ItemToAddressForm(var context: Context) : DslAdapterItem() {

    //到达地地址集合
    var reachArrayList: ArrayList<AddressBean> = arrayListOf()

    //目的地地址
    var toCity: String? = null
    //目的地地址名字
    var cityName: String? = null

    //首次进入数据不更新数据
    var isFirstBind = true

    /**
     * Read when the add buttons are created in onItemBind, so a listener assigned later takes
     * effect only on the next bind.
     */
    var openStartAddress: View.OnClickListener? = null
    var openEndAddress: View.OnClickListener? = null


    init {
        // The tag lets an adapter find this item by tag, and onItemBind fills the ll_start_city
        // and ll_end_city containers of this layout.
        itemTag = "ItemToAddressForm"
        itemLayoutId = R.layout.item_to_address_form
    }


    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>,
    ) {
        // Both add buttons are built anew on every bind, so each carries the listener current at
        // that moment and has no parent yet when it is added to a strip.
        val tvAddStart = TextView(context).apply {
            text = "+ 添加"
            id = R.id.tv_add
            textSize = 15f
            setBgDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_log_rounded_f7f7f7_10
                )
            )
            setTextColor(ContextCompat.getColor(context, R.color.c_666666))
            val p = dp2px(10f)
            val p2 = dp2px(7f)
            setPadding(p, p2, p, p2)
            setOnClickListener(openStartAddress)
        }
        val tvAddEnd = TextView(context).apply {
            text = "+ 添加"
            id = R.id.tv_add
            textSize = 15f
            setBgDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_log_rounded_f7f7f7_10
                )
            )
            setTextColor(ContextCompat.getColor(context, R.color.c_666666))
            val p = dp2px(10f)
            val p2 = dp2px(7f)
            setPadding(p, p2, p, p2)
            setOnClickListener(openEndAddress)
        }

        // Runs once per item instance; the rows are then rebuilt by the blocks below.
        if (isFirstBind) {
            logd("两个为0添加+++++++++++++++++++++")
            itemHolder.v<LinearLayout>(R.id.ll_start_city)?.addView(tvAddStart)
            itemHolder.v<LinearLayout>(R.id.ll_end_city)?.addView(tvAddEnd)
            isFirstBind = false
        }
        // Each payload rebuilds only its own row; a bind without payload (a full rebind, or a
        // recycled holder) rebuilds both.
        if (payloads.isEmpty() || payloads.containsPayload("update_toCity")) {
            //更新数据
            logd("update_toCity  刷新+++++++++++++++++++++")
            itemHolder.v<LinearLayout>(R.id.ll_start_city)?.run {
                removeAllViews()
                if (toCity == null) {
                    addView(tvAddStart)
                } else {
                    // Inflated without attaching, so it can be added after its text and click
                    // handler are set; a tap anywhere on the chip removes it.
                    val v = inflate<View>(R.layout.item_city_del, false)
                    v.run {
                        findViewById<TextView>(R.id.tv_city).text = cityName
                        setOnClickListener {
                            itemHolder.v<LinearLayout>(R.id.ll_start_city)?.run {
                                removeView(v)
                            }
                            // Clearing both fields before the payload update makes the rebuilt
                            // start strip fall back to the add button.
                            toCity = null
                            cityName = null
                            updateAdapterItem(payload = "update_toCity")
                        }
                    }
                    addView(v)
                }
            }
        }
        if (payloads.isEmpty() || payloads.containsPayload("update_reachCity")) {
            logd("update_reachCity  刷新+++++++++++++++++++++")
            itemHolder.v<LinearLayout>(R.id.ll_end_city)?.run {
                removeAllViews()
                for (cityBean in reachArrayList) {
                    val v = inflate<View>(R.layout.item_city_del, false)
                    v.run {
                        findViewById<TextView>(R.id.tv_city).text = cityBean.name
                        setOnClickListener {
                            itemHolder.v<LinearLayout>(R.id.ll_end_city)?.run {
                                removeView(v)
                            }
                            // ArrayList.remove drops the first element equal to cityBean, so with
                            // duplicate entries one tap removes only one of them.
                            reachArrayList.remove(cityBean)
                            updateAdapterItem(payload = "update_reachCity")
                        }
                    }
                    addView(v)
                }
                // With two cities the strip shows two chips and the add button; with three it
                // shows only the chips.
                if (reachArrayList.size < 3) {
                    itemHolder.v<LinearLayout>(R.id.ll_end_city)?.addView(tvAddEnd)
                }
            }
        }
    }


}
