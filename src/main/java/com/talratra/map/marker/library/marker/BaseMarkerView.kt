/*
 * Builds info window views for map markers. A subclass of BaseInfoWindowView supplies a layout id
 * and one data item. getInfoWindow inflates the shared lib_info_window frame, nests that layout
 * inside ll_real_layout, and passes a view holder over the whole frame, together with the data, to
 * bindData.
 */
package com.talratra.map.marker.library.marker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talratra.map.marker.library.R
import com.talratra.map.marker.library.viewholder.MapInfoWindowViewHolder

/** 地图标记(talratra 地图标记库) */
open class BaseMarkerView {

    /**
     * 标记的信息窗:lib_info_window 的 ll_real_layout 里放 layoutId 的布局,由 bindData 绑定数据
     */
    abstract class BaseInfoWindowView<T>(private val layoutId: Int, private val data: T) {

        /**
         * From getInfoWindow, the holder is never null and data is the item given to the
         * constructor. The nullable types allow other callers.
         */
        abstract fun bindData(viewHolder: MapInfoWindowViewHolder?, data: T?)

        /** 生成信息窗的 View */
        fun getInfoWindow(context: Context): View {
            val inflater = LayoutInflater.from(context)
            // With a null parent, the root's layout_* attributes from the XML are not applied.
            // Every call builds a fresh view tree.
            val view = inflater.inflate(R.layout.lib_info_window, null)
            // attachToRoot = true adds the content layout as a child of ll_real_layout inside the
            // frame just inflated.
            inflater.inflate(layoutId, view.findViewById<ViewGroup>(R.id.ll_real_layout), true)
            // Binding runs after nesting, so the holder can find views from both the frame and the
            // content layout.
            bindData(MapInfoWindowViewHolder(view), data)
            return view
        }
    }
}
