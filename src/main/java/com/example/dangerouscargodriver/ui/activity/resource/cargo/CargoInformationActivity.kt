/*
 * Lets the user fill in cargo details (goods name, category, usable vehicle types and weight) and
 * hands the result back as a CargoInformationCallBackModel. Earlier values come in through the
 * "data" extra and pre-select the list rows. The list is a DslAdapter: the name row is rendered at
 * once, and the weight item is inserted at index 3. The category item (index 1) and vehicle type
 * item (index 2) are inserted only when the view model's LiveData emits after attrList(). On
 * confirm, the selections are gathered from those items, checked in a fixed order and posted to
 * the shared event view model.
 */
package com.example.dangerouscargodriver.ui.activity.resource.cargo

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityCargoInformationBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.goods.GoodsCategoryItem
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoPackingWeightItem
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.CargoInformationViewModel

class CargoInformationActivity :
    BaseAmazingActivity<ActivityCargoInformationBinding, CargoInformationViewModel>(
        ActivityCargoInformationBinding::inflate
    ) {

    /**
     * Shared with CargoNameItemBinder, which writes the chosen goods into it; it is never null
     * after initView.
     */
    var mCargoInformationCallBackModel: CargoInformationCallBackModel? = null

    val dslAdapter = DslAdapter()

    private val mCargoPackingWeightItem = CargoPackingWeightItem()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "货物信息"
        vb.title.ibBack.setOnClickListener {
            finish()
        }

        mCargoInformationCallBackModel =
            intent.getParcelableExtra<CargoInformationCallBackModel>("data") ?: CargoInformationCallBackModel()

        vb.rvDsl.adapter = dslAdapter
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)

        dslAdapter.render {
            dslItem(R.layout.item_selection_of_goods_name) {
                itemBindOverride = CargoNameItemBinder(this, this@CargoInformationActivity)
            }

            //货物重量
            insertItem(3, mCargoPackingWeightItem)

        }

        // Deferred with post so that it runs after the render above has been queued, before the
        // saved weight is pushed into the weight item through the "update_et_weight" payload.
        vb.rvDsl.post {
            if (dlcIsNotEmpty(mCargoInformationCallBackModel?.mWeight)) {
                mCargoPackingWeightItem.setWeight =
                    mCargoInformationCallBackModel?.mWeight.toString()
                mCargoPackingWeightItem.updateAdapterItem("update_et_weight")
            }
        }
    }

    override fun initData() {
        mViewModel.attrList()
    }

    override fun createObserver() {
        mViewModel.sgClassLiveData.observe(this) { sgClassList ->

            if (dlcIsNotEmpty(mCargoInformationCallBackModel?.mSgClass)){
                sgClassList.forEach {
                    // This is an assignment, not a test-and-set, so only the class whose class_id
                    // matches the saved one ends up clicked and every other class is cleared.
                    it.clickItem = mCargoInformationCallBackModel?.mSgClass?.class_id == it.class_id
                }
            }

            dslAdapter.render {
                insertItem(1, GoodsCategoryItem(sgClassList, false))
            }
        }

        mViewModel.truckClassLiveData.observe(this) { truckClass ->

            if (dlcIsNotEmpty(mCargoInformationCallBackModel?.mTruckClassList)){
                // A nested scan marks each truck class whose class_id appears in the saved list;
                // classes are only ever set, never cleared.
                truckClass.forEach {
                    mCargoInformationCallBackModel?.mTruckClassList?.forEach { i ->
                        if (it.class_id == i.class_id){
                            it.isChick = true
                        }
                    }
                }
            }

            dslAdapter.render {
                insertItem(
                    2, VehicleTypeItem(truckClass).apply {
                        // With no saved list, return@apply leaves clickList at the item's own
                        // default.
                        clickList = mCargoInformationCallBackModel?.mTruckClassList ?: return@apply
                    }
                )
            }
        }
    }

    override fun initListener() {
        setOnClick(vb.tvConfirm)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm -> {

                val mGoodsCategoryItem =
                    dslAdapter.findItemByTag("GoodsCategoryItem") as? GoodsCategoryItem

                // If several categories are clicked, the last one in adapter order wins.
                if (mGoodsCategoryItem != null){
                    mGoodsCategoryItem.mCargoCategoryAdapter.data.forEach {
                        if (it.clickItem){
                            mCargoInformationCallBackModel?.mSgClass = it
                        }
                    }
                }

                //可以用车类型
                val mVehicleTypeItem =
                    dslAdapter.findItemByTag("VehicleTypeItem") as? VehicleTypeItem
                if (mVehicleTypeItem != null){
                    mCargoInformationCallBackModel?.mTruckClassList = mVehicleTypeItem.clickList
                }

                // The weight is read from the bound EditText. If the holder is not bound, the null
                // text becomes the string "null", and that, empty input and non-numeric input all
                // give null here.
                mCargoInformationCallBackModel?.mWeight = mCargoPackingWeightItem.
                itemViewHolder()?.et(R.id.et_weight)?.text.toString().toDoubleOrNull()


                //校检
                if (dlcIsEmpty(mCargoInformationCallBackModel?.mHazardousGoodsModel)){
                    toast("请选择货物名称")
                    return
                }

                if (dlcIsEmpty(mCargoInformationCallBackModel?.mSgClass)){
                    toast("请选择货物类别")
                    return
                }

                if (dlcIsEmpty(mCargoInformationCallBackModel?.mTruckClassList)){
                    toast("请选择所需车型")
                    return
                }

                if (dlcIsEmpty(mCargoInformationCallBackModel?.mWeight)){
                    toast("请输入货物重量")
                    return
                }

                // Catches weights that do parse but are not positive, for example "0" gives 0.0
                // and "-3" gives -3.0, and both are rejected.
                if ((mCargoInformationCallBackModel?.mWeight ?: 0.0) <= 0.0){
                    toast("货物重量必须>0")
                    return
                }

                // The result goes back through the shared event view model, not an activity
                // result, and the screen closes only after every check passes.
                eventViewModel.cargoInformationCallBackModelEvent.value =
                    mCargoInformationCallBackModel
                finish()
            }
        }
    }
}
