/*
 * Draws one row of a DslAdapter list where the driver picks a vehicle, showing either an add panel
 * (ll_add) or a truck card (cl_truck). Callers fill one of three sources (a platform vehicle from
 * mTruckListBean, an own truck from mTruckInfoBean, or an entered vehicle from
 * mVehicleInformationModel) and then refresh the item with the matching payload string. onItemBind
 * picks one branch by payload and fills the card, then rebuilds the tag chips in ll_truck_class.
 * The own-truck and entered-vehicle chip builders also store weight and class ids in the public ts
 * fields. shownPayload records the last branch drawn, so a bind without a payload redraws that
 * same branch.
 */
package com.example.dangerouscargodriver.ui.activity.options

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckInfoBean
import com.example.dangerouscargodriver.bean.TruckListBean
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 车辆的item
 * @property context 上下文
 * @property mTruckInfoBean 自有车辆
 * @property mTruckListBean 平台车辆
 * @property addSetCar 点击事件
 * @property mVehicleInformationModel 认证车辆
 * @property tsWeight 载重
 * @property tsSgClass 管管类型
 * @property tsTruckClass 车辆类型
 * @property tid 车辆id
 */
class ItemOptionsCar(var context: Context) : DslAdapterItem() {
    /**
     * Each of the first three is read by its own payload branch, and that branch's null check
     * decides whether the card or the add panel shows.
     */
    var mTruckInfoBean: TruckInfoBean? = null
    var mTruckListBean: TruckListBean.ListDTO? = null
    var addSetCar: View.OnClickListener? = null
    var mVehicleInformationModel: VehicleInformationModel? = null

    /**
     * The own-truck and entered-vehicle chip builders set these three fields; the platform-vehicle
     * builder leaves them unchanged.
     */
    var tsWeight: String? = null
    var tsSgClass: String? = null
    var tsTruckClass: String? = null
    var tid: String? = null

    //上次显示车辆用的 payload,无 payload 的绑定(首次绑定、复用)按它重画
    private var shownPayload = "update_mTruckListBean"

    /**
     * The tag names this item type in the adapter, and the layout id supplies the views looked up
     * in onItemBind.
     */
    init {
        itemTag = "ItemOptionsCar"
        itemLayoutId = R.layout.item_options_car
    }

    /**
     * Wires the three click actions on every bind, then runs at most one payload branch to draw
     * the card.
     */
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        //替换车辆
        itemHolder.tv(R.id.tv_replace_car)?.setOnClickListener {
            // After clearing, a later bind without a payload takes the platform branch, finds
            // mTruckListBean null and shows the add panel again.
            mTruckListBean = null
            mTruckInfoBean = null
            tid = null
            shownPayload = "update_mTruckListBean"
            // The views are switched by hand because this click does not ask the adapter to
            // rebind.
            itemHolder.v<LinearLayout>(R.id.ll_add)?.visible()
            itemHolder.v<ConstraintLayout>(R.id.cl_truck)?.gone()
            itemHolder.tv(R.id.tv_replace_car)?.gone()
        }
        //添加车辆
        itemHolder.v<LinearLayout>(R.id.ll_add_car)?.setOnClickListener(addSetCar)
        //录入车辆
        itemHolder.tv(R.id.tv_enter)?.setOnClickListener {
            // Opens the vehicle entry screen with no extras.
            itemHolder.context.startActivity(Intent(itemHolder.context, VehicleInformationActivity::class.java))
        }
        // Only one payload branch runs per bind, checked in this order. A bind without payload
        // repeats the last branch shown; other payloads only set the click listeners.
        val payloads = payloads.ifEmpty { listOf(shownPayload) }
        // The checks run in this order, so payloads ["update_mTruckInfoBean",
        // "update_mTruckListBean"] take the platform branch.
        if (payloads.containsPayload("update_mTruckListBean")) {
            shownPayload = "update_mTruckListBean"
            if (mTruckListBean != null) {
                itemHolder.img(R.id.ivTruckImg)?.run {
                    // Platform photos get 10dp rounded corners, and Glide caches both the source
                    // and transformed images on disk.
                    Glide.with(this@ItemOptionsCar.context).load(mTruckListBean?.truckPhoto).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(10f))))
                        .into(this)
                }
                itemHolder.tv(R.id.tv_truck_no)?.text = mTruckListBean?.truckNo
                itemHolder.tv(R.id.tv_truck_belong)?.text = "车辆归属:${mTruckListBean?.sourceName}"
                // Chips are built only when a vehicle is set; with null, only the visibility
                // switches below run and the hidden card keeps its old content.
                llTruckClassSelect(itemHolder.v(R.id.ll_truck_class))
            }
            itemHolder.v<LinearLayout>(R.id.ll_add)?.run {
                // Exactly one of the add panel and the card is shown, and the replace button
                // follows the card.
                visibleOrGone(mTruckListBean == null)
            }
            itemHolder.v<ConstraintLayout>(R.id.cl_truck)?.run {
                visibleOrGone(mTruckListBean != null)
            }
            itemHolder.tv(R.id.tv_replace_car)?.run {
                visibleOrGone(mTruckListBean != null)
            }
        } else if (payloads.containsPayload("update_mTruckInfoBean")) {
            shownPayload = "update_mTruckInfoBean"
            // Same visibility rule as the platform branch, but keyed on the own-truck bean.
            if (mTruckInfoBean != null) {
                itemHolder.img(R.id.ivTruckImg)?.run {
                    // Unlike the platform branch, no corner rounding is applied here.
                    Glide.with(this@ItemOptionsCar.context).load(mTruckInfoBean?.truckPhoto).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(this)
                }
                itemHolder.tv(R.id.tv_truck_no)?.text = mTruckInfoBean?.truckNo
                itemHolder.tv(R.id.tv_truck_belong)?.text = "车辆归属:自有"
                llTruckClass(itemHolder.v(R.id.ll_truck_class))
            }
            itemHolder.v<LinearLayout>(R.id.ll_add)?.run {
                visibleOrGone(mTruckInfoBean == null)
            }
            itemHolder.v<ConstraintLayout>(R.id.cl_truck)?.run {
                visibleOrGone(mTruckInfoBean != null)
            }
            itemHolder.tv(R.id.tv_replace_car)?.run {
                visibleOrGone(mTruckInfoBean != null)
            }
        } else if (payloads.containsPayload("update_vehicle_information")) {
            shownPayload = "update_vehicle_information"
            // The authenticated vehicle has no photo here, so a bundled truck image is shown.
            itemHolder.img(R.id.ivTruckImg)?.run {
                setImageResource(R.mipmap.ic_truck)
            }
            // The plate number is cleared, so text from an earlier vehicle does not remain.
            itemHolder.tv(R.id.tv_truck_no)?.text = ""
            itemHolder.tv(R.id.tv_truck_belong)?.text = "车辆归属:自有"
            llSelfOwnedTruckClass(itemHolder.v(R.id.ll_truck_class))
            // This branch shows the card without a null check on mVehicleInformationModel.
            itemHolder.v<LinearLayout>(R.id.ll_add)?.run {
                gone()
            }
            itemHolder.v<ConstraintLayout>(R.id.cl_truck)?.run {
                visible()
            }
            itemHolder.tv(R.id.tv_replace_car)?.run {
                visible()
            }
        }
    }

    /**
     *
     * 认证车辆的数据展示
     */
    private fun llSelfOwnedTruckClass(llTruckClass: LinearLayout?) {
        llTruckClass?.run {
            // Clearing first keeps chips from piling up when the row is bound again.
            removeAllViews()
            if (dlcIsNotEmpty(mVehicleInformationModel?.mWeight)) {
                textView("${mVehicleInformationModel?.mWeight}吨").apply {
                    addView(this)
                    textViewMarginEnd(this)
                }
                // Weight is stored as the model's value in string form, without the ton suffix.
                tsWeight = "${mVehicleInformationModel?.mWeight}"
            }
            if (dlcIsNotEmpty(mVehicleInformationModel?.mSgClass?.firstOrNull()?.class_name)) {
                // Only the first class name becomes a chip, while tsSgClass below keeps every id.
                textView(mVehicleInformationModel?.mSgClass?.firstOrNull()?.class_name!!).apply {
                    addView(this)
                    textViewMarginEnd(this)
                }
                // Ids of all classes are joined by commas, e.g. ids 3 and 7 give "3,7".
                tsSgClass = mVehicleInformationModel?.mSgClass?.map {
                    it.class_id
                }?.joinToString(",")
            }
            if (dlcIsNotEmpty(mVehicleInformationModel?.mTruckClass?.class_name)) {
                textView(mVehicleInformationModel?.mTruckClass?.class_name!!).apply {
                    addView(this)
                    textViewMarginEnd(this)
                }
                // The truck class id is stored as text.
                tsTruckClass = mVehicleInformationModel?.mTruckClass?.class_id.toString()
            }
        }
    }

    /**
     * 平台车辆数据的展示
     */
    private fun llTruckClassSelect(llTruckClass: LinearLayout?) {
        llTruckClass?.run {
            removeAllViews()
            // Chips only; the ts fields stay as they were.
            if (dlcIsNotEmpty(mTruckListBean?.weight)) {
                textView("${mTruckListBean?.weight}吨").apply {
                    addView(this)
                    textViewMarginEnd(this)
                }
            }
            // sgClass is a comma-separated string, and only its first part is shown, e.g. "A,B"
            // gives chip "A"; split returns at least one element, so get(0) has an element
            // whenever sgClass is non-null.
            if (dlcIsNotEmpty(mTruckListBean?.sgClass?.split(",")?.get(0))) {
                textView(mTruckListBean?.sgClass?.split(",")?.get(0)!!).apply {
                    addView(this)
                    textViewMarginEnd(this)
                }
            }
            if (dlcIsNotEmpty(mTruckListBean?.truckTypeName)) {
                textView(mTruckListBean?.truckTypeName!!).apply {
                    addView(this)
                    textViewMarginEnd(this)
                }
            }
        }


    }

    /**
     * 自有车辆数据的展示
     */
    private fun llTruckClass(llTruckClass: LinearLayout?) {
        llTruckClass?.run {
            removeAllViews()
            // Same three chips as the platform version, and the ts fields are also recorded here.
            if (dlcIsNotEmpty(mTruckInfoBean?.weight)) {
                textView("${mTruckInfoBean?.weight}吨").apply {
                    addView(this)
                    textViewMarginEnd(this)
                }
                // Weight is stored as the bean's raw string, not with the suffix.
                tsWeight = mTruckInfoBean?.weight
            }
            if (dlcIsNotEmpty(mTruckInfoBean?.sgClass?.firstOrNull()?.name)) {
                textView(mTruckInfoBean?.sgClass?.firstOrNull()?.name!!).apply {
                    addView(this)
                    textViewMarginEnd(this)
                }
                // Every sgClass id is joined with commas, though only the first name is shown.
                tsSgClass = mTruckInfoBean?.sgClass?.map {
                    it.id
                }?.joinToString(",")
            }
            if (dlcIsNotEmpty(mTruckInfoBean?.truckTypeName)) {
                textView(mTruckInfoBean?.truckTypeName!!).apply {
                    addView(this)
                    textViewMarginEnd(this)
                }
                // The truck class id is stored as text.
                tsTruckClass = mTruckInfoBean?.truckClass.toString()
            }
        }
    }

    /**
     * 初始化textview
     */
    private fun textView(text: String): TextView {
        // A chip with orange 14sp text, 5dp side padding and a rounded drawable background; its
        // layout params come from the parent when added.
        return TextView(context).apply {
            this.text = text
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.color_FF7F2F))
            setPadding(SizeUtils.dp2px(5f), 0, SizeUtils.dp2px(5f), 0)
            setBackgroundResource(R.drawable.bg_log_rounded_fff2ea_5)
        }
    }

    /**
     * 动态设置textview外边距
     */
    private fun textViewMarginEnd(textView: TextView) {
        // The cast needs the LinearLayout.LayoutParams that addView assigns, so callers set the
        // margin only after adding the view.
        textView.layoutParams = (textView.layoutParams as LinearLayout.LayoutParams).apply {
            this.marginEnd = SizeUtils.dp2px(5f)
        }
    }

}
