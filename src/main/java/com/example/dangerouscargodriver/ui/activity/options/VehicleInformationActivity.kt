/*
 * Collects vehicle details on one screen built from a DslAdapter list. A load-weight footer is
 * present from the start, and the vehicle type and carrying category items are inserted when the
 * view model's LiveData deliver their options. Loading starts with mViewModel.attrList() in
 * initData. On confirm, the entries are read back from the adapter by tag and checked, then copied
 * into a VehicleInformationModel and posted through the shared eventViewModel, after which the
 * screen closes.
 */
package com.example.dangerouscargodriver.ui.activity.options

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.findItemByTag
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.ActivityVehicleInformationBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.deadWeightCapacity
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.goods.GoodsCategoryItem
import com.example.dangerouscargodriver.ui.activity.resource.cargo.VehicleTypeItem
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoPackingWeightItem
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.viewmodel.VehicleInformationViewModel

class VehicleInformationActivity :
    BaseAmazingActivity<ActivityVehicleInformationBinding, VehicleInformationViewModel>(
        ActivityVehicleInformationBinding::inflate) {

    /**
     * Held in a field so the confirm handler can read its itemData directly as the entered weight.
     */
    private var mCargoPackingWeightItem = CargoPackingWeightItem().apply { title = "*载重量" }

    val dslAdapter = DslAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "车辆信息"
        vb.title.ibBack.setOnClickListener {
            finish()
        }

        vb.rvDsl.adapter = dslAdapter
        vb.rvDsl.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)

        dslAdapter.render {
            //底部重量
            insertFooterItem(item = mCargoPackingWeightItem)
        }
    }

    override fun initData() {
        mViewModel.attrList()
    }

    override fun createObserver() {
        mViewModel.truckClassLiveData.observe(this) {
            dslAdapter.render {
                // Fixed positions put the type item first and the category item second, above the
                // footer; maximum = 1 matches the confirm handler reading only clickList[0].
                insertItem(position = 0, item = VehicleTypeItem(it).apply {
                    title = "*车辆类型"
                    maximum = 1
                })
            }
        }

        mViewModel.sgClassLiveData.observe(this) {
            dslAdapter.render {
                insertItem(position = 1, item = GoodsCategoryItem(it, true).apply {
                    title = "*承运类别"
                })
            }
        }

    }


    override fun initListener() {
        vb.tvConfirm.setOnClick()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm -> {
                // Each failed check returns from onClick or skips publishing, so nothing is sent
                // and the screen stays open until every entry passes.
                val vehicleInformation = VehicleInformationModel()

                //获取车辆类型
                (dslAdapter.findItemByTag("VehicleTypeItem") as? VehicleTypeItem)?.run {
                    if (clickList.dlcIsEmpty()) {
                        toast("请选择车辆类型")
                        return
                    } else {
                        vehicleInformation.mTruckClass = clickList[0]
                    }
                }

                //获取承运类别
                (dslAdapter.findItemByTag("GoodsCategoryItem") as? GoodsCategoryItem)?.run {
                    // Selected categories are those whose clickItem flag is set in the item's
                    // adapter data, kept in list order.
                    val arrayList = ArrayList<SgClass>()
                    val data = mCargoCategoryAdapter.data
                    for (item in data) {
                        if (item.clickItem) {
                            arrayList.add(item)
                        }
                    }
                    if (arrayList.dlcIsEmpty()) {
                        toast("请选择承运类别")
                        return
                    } else {
                        vehicleInformation.mSgClass = arrayList
                    }
                }


                if (mCargoPackingWeightItem.itemData.toString().deadWeightCapacity()) {
                    vehicleInformation.mWeight =
                        mCargoPackingWeightItem.itemData.toString().toDoubleOrNull()
                    // Setting the event value hands the model to observers of
                    // mVehicleInformationModelEvent before this activity finishes.
                    eventViewModel.mVehicleInformationModelEvent.value = vehicleInformation
                    finish()
                }
            }
        }
    }

}
