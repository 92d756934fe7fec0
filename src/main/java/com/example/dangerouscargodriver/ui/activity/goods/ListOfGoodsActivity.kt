/*
 * Shows a searchable list of cargo items that switches between a browse mode and a batch-delete
 * mode, driven by the view model's deleteModel flag. initView wires the RecyclerView, row taps and
 * the keyboard search action. initData starts the first loads. createObserver reacts to LiveData
 * by refreshing rows, the footer count, the confirm button and the filter popup. In browse mode a
 * tap opens the detail page and the confirm button opens the add dialog; in delete mode taps
 * toggle each row's click flag, and confirm sends the selected goods_id values joined by commas,
 * after which the list reloads with the current search text.
 */
package com.example.dangerouscargodriver.ui.activity.goods

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityListOfGoodsBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.dialog.CargoNameBottomDialog
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.ListOfGoodsViewModel

/**
 * 货物列表页
 */
class ListOfGoodsActivity :
    BaseAmazingActivity<ActivityListOfGoodsBinding, ListOfGoodsViewModel>(ActivityListOfGoodsBinding::inflate) {

    /**
     * The adapter's data list holds each row's selection (click) and checkbox visibility
     * (showClick), so the handlers and observers count selections straight from it.
     */
    private var mListOfGoodsAdapter = ListOfGoodsAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "货物列表"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        vb.rvList.adapter = mListOfGoodsAdapter
        mListOfGoodsAdapter.setEmptyView(R.layout.view_custom_empty)
        // The same tap either toggles selection or navigates, depending on deleteModel at the
        // moment of the tap.
        mListOfGoodsAdapter.setOnItemClickListener { adapter, view, position ->
            if (mViewModel.deleteModel.value == true) {
                //批量删除时，将此项选中
                mListOfGoodsAdapter.data[position].click = !mListOfGoodsAdapter.data[position].click
                // Only this row is rebound, but the count below is recomputed over the whole list;
                // rows with click true, false, true give "确认删除(2)".
                mListOfGoodsAdapter.notifyItemChanged(position)
                var number = 0
                for (model in mListOfGoodsAdapter.data) {
                    if (model.click) {
                        number++
                    }
                }
                vb.tvConfirm.text = "确认删除($number)"
                // Zero selected shows the grey background, one or more shows yellow.
                if (number == 0) {
                    vb.tvConfirm.setBackgroundResource(R.drawable.bg_log_rounded_f3f3f3_8)
                } else {
                    vb.tvConfirm.setBackgroundResource(R.drawable.bg_log_rounded_yellow_8)
                }
            } else {
                //非批量删除，进入详情页
                val intent = Intent(this@ListOfGoodsActivity, GoodsDetailsActivity::class.java)
                // The detail page receives the row's goods_id under the key "id".
                intent.putExtra("id", mListOfGoodsAdapter.data[position].goods_id)
                startActivity(intent)
            }
        }
        // Only the keyboard's search action reloads the list; returning false for other actions
        // leaves them to default handling.
        vb.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //搜索
                mViewModel.hazardousGoodsList(vb.etSearch.text.toString())
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * The list request passes the current search text, the same argument every later reload uses,
     * so refreshes keep the search filter.
     */
    override fun initData() {
        mViewModel.attrList()
        mViewModel.hazardousGoodsList(vb.etSearch.text.toString())
    }

    override fun createObserver() {
        // On every mode change each row's showClick is set to the new flag and the whole list is
        // rebound; click flags are not cleared here, so earlier selections count again when delete
        // mode returns.
        mViewModel.deleteModel.observeInActivity(this) {
            for (model in mListOfGoodsAdapter.data) {
                model.showClick = it
            }
            mListOfGoodsAdapter.notifyDataSetChanged()
            if (it) {
                //批量删除
                vb.tvDelete.text = "取消"
                // Same count and button styling as the tap handler, so entering delete mode shows
                // the current selection.
                var number = 0
                for (model in mListOfGoodsAdapter.data) {
                    if (model.click) {
                        number++
                    }
                }
                vb.tvConfirm.text = "确认删除($number)"
                if (number == 0) {
                    vb.tvConfirm.setBackgroundResource(R.drawable.bg_log_rounded_f3f3f3_8)
                } else {
                    vb.tvConfirm.setBackgroundResource(R.drawable.bg_log_rounded_yellow_8)
                }
            } else {
                // Leaving delete mode restores the button to its add action, always with the
                // yellow background.
                vb.tvDelete.text = "批量删除"
                vb.tvConfirm.text = "添加货物"
                vb.tvConfirm.setBackgroundResource(R.drawable.bg_log_rounded_yellow_8)
            }
        }
        // Each emission replaces the popup with a new one built from the class list; until the
        // first emission mTipPopupGoodsScreen is null and the screen button does nothing.
        // Confirming in the popup reloads by the current search text.
        mViewModel.sgClassList.observe(this) {
            mTipPopupGoodsScreen = TipPopupGoodsScreen(
                this, vb.tvScreen, it,
                { a, b ->
                    //确定
                    mViewModel.hazardousGoodsList(vb.etSearch.text.toString())
                },
                {
                    //重置
                }
            )
        }
        // New data replaces the adapter list, and the old footer is removed first so only one
        // footer remains; a list of 3 items gives "已添加3个货物".
        mViewModel.hazardousGoodsListLiveData.observe(this) {
            mListOfGoodsAdapter.setList(it)
            mListOfGoodsAdapter.removeAllFooterView()
            val footView = LayoutInflater.from(this)
                .inflate(R.layout.layout_no_more, vb.rvList, false)
            //没有更多
            footView.findViewById<TextView>(R.id.tv_text)?.text = "已添加${it.size}个货物"
            mListOfGoodsAdapter.addFooterView(footView)
        }
        // After a delete completes the list reloads; deleteModel is left unchanged, so delete mode
        // stays on.
        mViewModel.delCoGoodsLiveData.observe(this) {
            mViewModel.hazardousGoodsList(vb.etSearch.text.toString())
        }
        // The shared event carries a screen name, and only the string "ListOfGoodsActivity"
        // triggers a reload here.
        eventViewModel.refreshData.observeInActivity(this) {
            if (it == "ListOfGoodsActivity") {
                mViewModel.hazardousGoodsList(vb.etSearch.text.toString())
            }
        }
    }

    override fun initListener() {
        // Clicks on these three views are routed to onClick below.
        setOnClick(vb.tvDelete, vb.tvScreen, vb.tvConfirm)
    }

    /**
     * 筛选货物
     */
    private var mTipPopupGoodsScreen: TipPopupGoodsScreen? = null

    /**
     * For tv_delete a null flag counts as false, so the first tap turns delete mode on.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_delete -> {
                //批量删除
                mViewModel.deleteModel.value = !(mViewModel.deleteModel.value ?: false)
            }
            R.id.tv_screen -> {
                //筛选
                mTipPopupGoodsScreen?.showPop()
            }
            // The confirm button's action depends on the mode: delete selected rows, or add a
            // cargo item.
            R.id.tv_confirm -> {
                //添加货物
                if (mViewModel.deleteModel.value == true) {
                    //批量删除，确认删除
                    var number = 0
                    for (model in mListOfGoodsAdapter.data) {
                        if (model.click) {
                            number++
                        }
                    }
                    // With nothing selected the tap does nothing; otherwise the popup shows the
                    // count, and on confirm ids 5 and 9 are sent as "5,9".
                    if (number > 0) {
                        TipPopupTitleNewWindow(
                            this,
                            "删除提示",
                            "请确认是否删除已选 <font size='16' color=\'#FF7F2F\'>$number" +
                                    "个</font> 货物",
                            {
                                // 确定
                                mViewModel.delCoGoods(mListOfGoodsAdapter.data
                                    .filter { it.click }
                                    .map { it.goods_id }
                                    .joinToString(","))
                            },
                            "确定",
                            "取消"
                        ).showPopupWindow()
                    }
                } else {
                    // The list reloads with the current search text when the dialog's callback
                    // fires.
                    CargoNameBottomDialog {
                        // 关闭窗口
                        mViewModel.hazardousGoodsList(vb.etSearch.text.toString())
                    }.show(supportFragmentManager, "CargoNameBottomDialog")
                }
            }
        }
    }
}
