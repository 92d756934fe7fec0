/*
 * Editable, draggable list of cost fields. Typing writes the name straight back into the bound
 * CostModel, so the adapter's data holds the edits.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement.adapter

import android.text.TextWatcher
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CostModel

/** 报销类目:每行一个可编辑的名称与删除按钮,可拖动排序 */
class ReimbursementFromSettingAdapter :
    BaseQuickAdapter<CostModel, BaseViewHolder>(R.layout.item_reimbursement_cost), DraggableModule {

    override fun convert(holder: BaseViewHolder, item: CostModel) {
        val et = holder.getView<EditText>(R.id.et_name)
        // 复用的行先摘掉上一个条目的监听
        (et.tag as? TextWatcher)?.let { et.removeTextChangedListener(it) }
        et.setText(item.name)
        // The watcher is kept in the tag so the next bind can remove it. setText runs before the
        // watcher is attached, so binding itself never writes to the item.
        et.tag = et.doAfterTextChanged { item.name = it?.toString() }
    }
}
