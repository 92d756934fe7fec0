/*
 * Supplies the info window for an order's map marker: the base class gets the layout and the
 * order, and bindData writes the title given at construction into tv_text.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.OrderListBean
import com.talratra.map.marker.library.marker.BaseMarkerView
import com.talratra.map.marker.library.viewholder.MapInfoWindowViewHolder

class AddMarkerInfoWindowView(
    private val mOrderListBean: OrderListBean,
    private val titile: String
) : BaseMarkerView.BaseInfoWindowView<OrderListBean>(R.layout.item_mark_info_union, mOrderListBean) {

    override fun bindData(viewHolder: MapInfoWindowViewHolder?, data: OrderListBean?) {
        viewHolder?.setText(R.id.tv_text, titile)
    }
}
