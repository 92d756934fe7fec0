/*
 * Shows the details of one goods record in a vertical DslAdapter list made of a shared
 * GoodsDetailsItem followed by a static tip row, and lets the user rename or delete the record.
 * initData asks the view model for the record by the intent id. When it arrives, createObserver
 * stores it on the item and rebinds that item with the "update_data" payload. Editing the name
 * opens a bottom dialog whose result is saved through the view model. A confirmed delete ends the
 * screen and posts a refresh event for the goods list.
 */
package com.example.dangerouscargodriver.ui.activity.goods

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityGoodsDetailsBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.dialog.CargoNameBottomDialog
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.GoodsDetailsViewModel

/**
 *  货物详情
 */
class GoodsDetailsActivity :
    BaseAmazingActivity<ActivityGoodsDetailsBinding, GoodsDetailsViewModel>(ActivityGoodsDetailsBinding::inflate) {
    /** 货物id */
    val id: Int? by lazy { intent.getIntExtra("id",0) }
    val dslAdapter: DslAdapter = DslAdapter()
    /**
     * One instance is kept so the observer can hand it new data and the name-click callback can
     * read the current model.
     */
    private var mGoodsDetailsItem: GoodsDetailsItem = GoodsDetailsItem()

    init {
        // Set in init, before onCreate, so the callback exists before the item is ever bound.
        // mViewModel and supportFragmentManager are only touched when the name is tapped.
        mGoodsDetailsItem.tvGoodsNameClick = tvGoodsNameClick@{
            CargoNameBottomDialog(null, mGoodsDetailsItem.mHazardousGoodsModel,{
                // The goods_id of the loaded record is copied onto the dialog's result before
                // saving, so the save targets the shown record. It is null if no record has loaded
                // yet.
                it.goods_id = mGoodsDetailsItem.mHazardousGoodsModel?.goods_id
                mViewModel.saveHazardousGoods(it)
            }).show(supportFragmentManager, "CargoNameBottomDialog")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "货物详情"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvDsl.adapter = dslAdapter
        vb.rvDsl.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        dslAdapter.render {
            // The details item goes first and the tip row after it, in the order they are added.
            addLastItem(mGoodsDetailsItem)
            dslItem(R.layout.item_title) {
                itemBindOverride = GoodsDetailsActivityTipBinder(this@GoodsDetailsActivity)
            }
        }
    }

    override fun initData() {
        // A missing "id" extra reaches the view model as 0.
        mViewModel.coGoodsDetail(id)
    }

    override fun createObserver() {
        mViewModel.coGoodsDetailLiveData.observe(this) {
            mGoodsDetailsItem.mHazardousGoodsModel = it
            // Marks the item changed so it rebinds and shows the new model.
            mGoodsDetailsItem.updateAdapterItem("update_data")
        }
        mViewModel.delCoGoodsLiveData.observe(this){
            // The screen finishes first, then the event, keyed by the list screen's name, tells
            // that screen to reload.
            finish()
            eventViewModel.refreshData.value = "ListOfGoodsActivity"
        }
    }
    override fun initListener() {
        setOnClick(vb.tvDelete)
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_delete -> {
                // Deletion only starts from the popup's right-hand confirm button.
                TipPopupTitleNewWindow(this,
                    "删除提示",
                    "请确认是否删除该货物？",
                    rightClick = {
                        mViewModel.delCoGoods()
                    },
                    right = "确定",
                    left = "取消").showPopupWindow()
            }
        }
    }
}
