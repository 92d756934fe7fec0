/*
 * Recycler adapter that shows each string item in the tv_name view of item_weight_history.
 */
package com.example.dangerouscargodriver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R

/** 填过的重量,点一下填入 */
class WeightHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_weight_history) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name, item)
    }
}
