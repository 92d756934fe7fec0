/*
 * Legend rows for expense types. Each row shows a colour dot, the type name and its proportion
 * followed by a percent sign.
 */
package com.example.dangerouscargodriver.ui.activity.data.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TypeTotalModel

/** 饼图图例:色点(与饼图各块同序同色)、类型名、占比 */
class ApprovalDataLegendAdapter : BaseQuickAdapter<TypeTotalModel, BaseViewHolder>(R.layout.item_approval_data_legend) {
    /**
     * Six colours, cycled by row position.
     */
    private val colors = intArrayOf(
        R.color.color_FFA700, R.color.color_FFE500, R.color.color_42D887,
        R.color.color_00C0ED, R.color.color_0090DD, R.color.color_F26969
    )

    override fun convert(holder: BaseViewHolder, item: TypeTotalModel) {
        // Position 7 gives 7 % 6 = 1, so the eighth row reuses color_FFE500, like the second row.
        val color = colors[getItemPosition(item) % colors.size]
        holder.getView<View>(R.id.v_dot).setBackgroundColor(ContextCompat.getColor(context, color))
        holder.setText(R.id.tv_name, item.name).setText(R.id.tv_proportion, "${item.proportion}%")
    }
}
