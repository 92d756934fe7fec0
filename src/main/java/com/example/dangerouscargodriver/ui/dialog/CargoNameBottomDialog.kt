/*
 * Lets the driver pick a cargo name in a bottom sheet in one of three ways: from their own goods
 * list, from locally stored history, or by typing a keyword. A typed keyword searches either
 * platform hazardous goods or packing names, and each result set rebuilds a DslAdapter list.
 * Clicking a search row asks CargoPackingViewModel to save the name. The saved value is then
 * passed to coGoodsDetail, and whatever callBackCoGoodsListLiveData emits goes to callBack before
 * the sheet closes. Picks from the own list or from history skip the save and go straight to
 * callBack.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.databinding.DialogCargoNameBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.goods.ListOfGoodsActivity
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoListAdapter
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoListHistoryAdapter
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoPackingFootItem
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoPackingItem
import com.example.dangerouscargodriver.ui.activity.resource.item.PackingItem
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.CargoPackingViewModel
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * type 0 selects the hazardous goods search, and any other value, null included, selects the
 * packing search. The goods_id of mHazardousGoodsModel is sent with every save. Constructor
 * arguments, callBack included, do not survive fragment recreation.
 */
class CargoNameBottomDialog(
    var type: Int? = 0,
    var mHazardousGoodsModel: HazardousGoodsModel? = null,
   var callBack: (HazardousGoodsModel) -> Unit = {},
) : BottomSheetDialogFragment() {
    // Set in onCreateView; every use goes through safe calls.
    var vb: DialogCargoNameBinding? = null
    val mViewModel: CargoPackingViewModel by viewModels()
    private var mCargoListAdapter = CargoListAdapter()
    private var mCargoListHistoryAdapter = CargoListHistoryAdapter()

    override fun onStart() {
        super.onStart()
        //默认全屏，通过获取BottomSheetBehavior 来设置弹窗弹出时的高度
        val dialog = dialog as BottomSheetDialog
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        // Fixing the sheet height and the peek height at the same 550dp makes the sheet open at
        // its full height straight away instead of half expanded.
        bottomSheet?.layoutParams?.height= SizeUtils.dp2px(550f) //获取最外层的布局，必须用BottomSheetDialog
        val behavior = dialog.behavior
        behavior.peekHeight = SizeUtils.dp2px(550f) // 获取默认的高度
        // With hiding disabled, a swipe down cannot dismiss the sheet; the close icon or a
        // completed pick does.
        behavior.isHideable = false


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        // 旋转等重建时调用方的回调已不在,关闭弹窗
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        vb = DialogCargoNameBinding.inflate(LayoutInflater.from(context))
        // Loads the driver's own goods; the result arrives through coGoodsListLiveData further
        // down.
        mViewModel.coGoodsList()

        vb?.tvTitle?.text = "货物名称"
        vb?.tvHit?.text = "请如实规范填写货物名称"
        vb?.etSearch?.hint = "例：原油、油墨、甲醇"
        vb?.apply {
            tvCargoManagement.setOnClickListener {
                startActivity(
                    Intent(
                        requireContext(),
                        ListOfGoodsActivity::class.java
                    )
                )
            }
        }

        val adapter = DslAdapter()
        vb?.ivClose?.setOnClickListener { dialog?.dismiss() }
        // Clearing the text fires afterTextChanged with an empty value, which hides rvDsl.
        // Removing all items also leaves the list empty if it is shown again before new results
        // arrive.
        vb?.icOff?.setOnClickListener {
            vb?.etSearch?.setText("")
            it.gone()
            adapter.render {
                removeItem(adapter.adapterItems)
            }
        }
        //搜索框
        vb?.etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Result rows read hitKeyword when they render, not when the search was sent, so
                // they use the latest typed text.
                mViewModel.hitKeyword = s.toString()
                // Empty or null text only hides the list and starts no search; icOff stays visible
                // until it is tapped.
                if (!s.dlcIsNotEmpty()) {
                    vb?.rvDsl?.gone()
                } else {
                    if(type==0){
                        mViewModel.platformHazardousGoodsList(s.toString())
                    }else{
                        mViewModel.platformPackingList(s.toString())
                    }
                    vb?.icOff?.visible()
                }
            }
        })
        //普通下拉
        vb?.rvDsl?.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            this.adapter = adapter
            DslItemDecoration().attachToRecyclerView(this)
        }

        vb?.rvCargo?.run {
            val flexboxLayoutManager =
                FlexboxLayoutManager(context)
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP//是否换行，自动换行
            flexboxLayoutManager.alignItems = AlignItems.STRETCH//子View在交叉轴上拉伸
            flexboxLayoutManager.flexDirection = FlexDirection.ROW//自左向右排列
            layoutManager = flexboxLayoutManager
            this.adapter = mCargoListAdapter

        }

        // A pick from the own goods list is already a goods record, so it goes to callBack
        // directly with no save step.
        mCargoListAdapter.setOnItemClickListener { adapter, view, position ->
            callBack.invoke(mCargoListAdapter.data[position])
            dismiss()
        }
        vb?.rvHistory?.run {
            val flexboxLayoutManager =
                FlexboxLayoutManager(context)
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP//是否换行，自动换行
            flexboxLayoutManager.alignItems = AlignItems.STRETCH//子View在交叉轴上拉伸
            flexboxLayoutManager.flexDirection = FlexDirection.ROW//自左向右排列
            layoutManager = flexboxLayoutManager
            this.adapter = mCargoListHistoryAdapter

        }

        mCargoListHistoryAdapter.setOnItemClickListener { adapter, view, position ->
            callBack.invoke(mCargoListHistoryAdapter.data[position])
            dismiss()
        }

        // History is read from MMKV once per view creation. After deleting, it is read again, so
        // the list shows whatever storage now holds.
        mCargoListHistoryAdapter.setList(MMKVUtils.getCargoHistoryList())
        vb?.ivClearAway?.setOnClickListener {
            MMKVUtils.deleteCargoHistoryList()
            mCargoListHistoryAdapter.setList(MMKVUtils.getCargoHistoryList())
        }

        // Each hazardous goods result clears the old rows before rendering. Non-empty results give
        // one row per model; a click saves the Chinese name with flag 2, and a click on a row
        // whose name is null does nothing. Empty or null results give one row for the typed
        // keyword, saved with flag 1, followed by a footer.
        mViewModel.platformHazardousGoodsListLiveData.observe(viewLifecycleOwner) {
            vb?.rvDsl?.visible()
            adapter.removeItem(adapter.adapterItems)
            adapter.render {
                val dataList =
                    mViewModel.platformHazardousGoodsListLiveData.value
                if ((dataList?.size ?: 0) > 0) {
                    // The non-null assertion follows the size check just above it, so it only runs
                    // on a non-empty list.
                    for(model in mViewModel.platformHazardousGoodsListLiveData.value!!){
                        this.addLastItem(CargoPackingItem(mViewModel.hitKeyword,model).apply {
                            itemClick = {
                                model.hazardous_goods_cn_name?.let { name ->
                                    mViewModel.saveHazardousGoods(name,2,mHazardousGoodsModel?.goods_id)
                                }
                            }
                        })
                    }
                } else {
                    this.addLastItem(CargoPackingItem(mViewModel.hitKeyword).apply {
                        itemClick = {
                            mViewModel.saveHazardousGoods(mViewModel.hitKeyword,1,mHazardousGoodsModel?.goods_id)
                        }
                    })
                    this.addLastItem(
                        CargoPackingFootItem()
                    )
                }
                setAdapterStatus(0)
            }
        }

        // Same flow as the hazardous goods list, but here every row is saved with flag 1: both a
        // matched packing_name and the raw keyword. The footer gets variant 1.
        mViewModel.platformPackingList.observe(viewLifecycleOwner) {
            vb?.rvDsl?.visible()
            adapter.removeItem(adapter.adapterItems)
            adapter.render {
                val dataList = mViewModel.platformPackingList.value
                if ((dataList?.size ?: 0) > 0) {
                    // it is the same value as dataList and is non-empty inside this branch.
                    for(model in it!!){
                        this.addLastItem(PackingItem(mViewModel.hitKeyword,model).apply {
                            itemClick = {
                                mViewModel.saveHazardousGoods(model.packing_name,1,mHazardousGoodsModel?.goods_id)
                            }
                        })
                    }
                } else {
                    this.addLastItem(PackingItem(mViewModel.hitKeyword).apply {
                        itemClick = {
                            //保存自定义的货名
                            mViewModel.saveHazardousGoods(mViewModel.hitKeyword,1,mHazardousGoodsModel?.goods_id)

                        }
                    })
                    this.addLastItem(
                        CargoPackingFootItem(1)
                    )
                }
                setAdapterStatus(0)
            }
        }

        // Second step of the chain: whatever the save emits is used to request the goods detail.
        // This observer and the two after it are tied to the fragment's lifecycle, not the view's.
        mViewModel.saveHazardousGoods.observe(this){
            mViewModel.coGoodsDetail(it)
        }

        // Final step: the returned goods record goes to the caller and the sheet closes.
        mViewModel.callBackCoGoodsListLiveData.observe(this){
            callBack.invoke(it)
            dialog?.dismiss()
        }

        mViewModel.coGoodsListLiveData.observe(this){
            mCargoListAdapter.setList(it)
        }




        return vb?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, whether or not anything was picked, so observers of refreshData
        // that match this key reload their data.
        eventViewModel.refreshData.value = "CargoPackingActivity_hazardousGoodsList"
    }


}
