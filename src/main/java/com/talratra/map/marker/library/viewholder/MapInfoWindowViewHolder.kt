/*
 * Wraps an inflated info window and sets TextView texts by id, returning itself so that calls can
 * chain.
 */
package com.talratra.map.marker.library.viewholder

import android.view.View
import android.widget.TextView

/** 信息窗的 ViewHolder */
class MapInfoWindowViewHolder(val itemView: View) {

    fun setText(id: Int, text: String?): MapInfoWindowViewHolder {
        itemView.findViewById<TextView>(id).text = text
        return this
    }
}
