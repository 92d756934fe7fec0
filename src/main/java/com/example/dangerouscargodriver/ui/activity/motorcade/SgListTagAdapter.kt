/*
 * Binds each string as the text of one tag cell; this adapter has no click handling or selection
 * state.
 */
package com.example.dangerouscargodriver.ui.activity.motorcade

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R

/** 标签 */
class SgListTagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sg_tag) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_tag, item)
    }
}
