/*
 * Builds a full-width filter popup whose RecyclerView holds two DslAdapter items, a type section
 * and a category section built from the given SgClass list. Everything is created once in init,
 * and showPop only positions and shows the window. Reset sends "update_reset" to both items and
 * then calls reset. Confirm collects the rows with clickItem set from each item's adapter, passes
 * them to callBack and dismisses the window.
 */
package com.example.dangerouscargodriver.ui.activity.goods

import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.DialogGoodsScreenBinding

/**
 * 货物-筛选
 */
class TipPopupGoodsScreen(
    var activity: FragmentActivity,
    private var showView: View,
    private var sgClassList: ArrayList<SgClass>?,
    private var callBack: (typeSelectedList: List<SgClass>, categorySelectedList: List<SgClass>) -> Unit,
    private var reset: () -> Unit,
) {
    /**
     * Assigned first in init, before the popup and the RecyclerView use the binding.
     */
    var vb: DialogGoodsScreenBinding

    // PopWin实例
    var mPopWindow: PopupWindow? = null

    //1.创建dslAdapter
    val dslAdapter: DslAdapter = DslAdapter()

    private var mGoodsTypeItem: GoodsTypeItem
    private var mGoodsCategoryItem: GoodsCategoryItem

    init {
        // 填充布局
        vb = DialogGoodsScreenBinding.inflate(LayoutInflater.from(activity))
        // 设置Tip对话框属性，返回PopWindow
        mGoodsTypeItem = GoodsTypeItem()
        // A null list becomes an empty one, so the category section still renders.
        mGoodsCategoryItem = GoodsCategoryItem(sgClassList ?: arrayListOf()).apply {
            title = "承运类别"
            textType = Typeface.DEFAULT

        }
        // Width matches the parent and height wraps content; focusable lets the popup take input,
        // and outside touches do not dismiss it.
        mPopWindow = PopupWindow(vb.root, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        mPopWindow?.isClippingEnabled = false
        mPopWindow?.isOutsideTouchable = false
        mPopWindow?.isFocusable = true
        //2.RecyclerView绑定adapter
        vb.rvDsl.layoutManager = LinearLayoutManager(activity)
        vb.rvDsl.adapter = dslAdapter
        //3.添加分割线
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        //4.设置adapter，此时才内容才会真正被设置
        dslAdapter.render {
            //添加最后一项
            addLastItem(mGoodsTypeItem)
            // The order of addLastItem calls puts the type section above the category section.
            addLastItem(mGoodsCategoryItem)
        }
        //重置
        vb.tvReset.setOnClickListener{
            // Both items receive the same "update_reset" payload before the external reset
            // callback runs.
            mGoodsTypeItem.updateAdapterItem("update_reset")
            mGoodsCategoryItem.updateAdapterItem("update_reset")
            reset.invoke()
        }
        //确定
        vb.tvConfirm.setOnClickListener {
            // Type selections go first and category selections second, matching the callBack
            // parameters.
            callBack.invoke(
                mGoodsTypeItem.mCargoCategoryAdapter.data.filter { it.clickItem }.toList(),
                mGoodsCategoryItem.mCargoCategoryAdapter.data.filter { it.clickItem }.toList()
            )
            mPopWindow?.dismiss()
        }
    }

    fun showPop() {
        //控件为依赖控件，计算控件高度
        val location = IntArray(2)
        showView.getLocationOnScreen(location)
        // 笔记：此处//获取控件在屏幕中显示的高度 + dp转px(17) = 距离整个屏幕的高度
        val height: Int = location[1] + showView.height + SizeUtils.dp2px(17f)
        mPopWindow?.showAtLocation(showView, Gravity.TOP, 0, height)
    }

    fun popDismiss() {
        // Dismisses the window if it exists; the popup and its selections are kept for the next
        // showPop.
        mPopWindow?.dismiss()
    }
}
