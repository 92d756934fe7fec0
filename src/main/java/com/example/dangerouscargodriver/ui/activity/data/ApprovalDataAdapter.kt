/*
 * Renders one approval row from a map keyed by column_key. The first column fills the fixed name
 * view. Every later column becomes a 150dp text cell inside the horizontal scroller, which moves
 * with the header.
 */
package com.example.dangerouscargodriver.ui.activity.data

import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ApprovalColumnModel
import com.example.dangerouscargodriver.view.SwipeHorizontalScrollView

/** 审批数据表的一行:第一列固定,其余列每格 150dp 随表头横向滑动 */
class ApprovalDataAdapter : BaseQuickAdapter<Map<String, String?>, BaseViewHolder>(R.layout.item_approval_data) {
    /**
     * When this is null, rows bind with an empty name and no cells.
     */
    var column_list: List<ApprovalColumnModel>? = null

    override fun convert(holder: BaseViewHolder, item: Map<String, String?>) {
        val columns = column_list.orEmpty()
        holder.setText(R.id.tv_name, columns.firstOrNull()?.let { item[it.column_key] })
        val cells = holder.getView<SwipeHorizontalScrollView>(R.id.swipeHorizontalView)
        // Holders are recycled, so the previous row's cells are removed before this row's cells
        // are added.
        cells.removeAllViews()
        // With four columns, columns two to four produce three cells, 450dp wide in total.
        columns.drop(1).forEach { column ->
            cells.addView(TextView(context).apply {
                text = item[column.column_key]
                width = SizeUtils.dp2px(150f)
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            })
        }
    }
}
