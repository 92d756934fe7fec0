/*
 * Item decoration that spreads the horizontal gap between cells so that every grid column keeps an
 * equal width.
 */
package com.example.dangerouscargodriver.base.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** 网格间距:列间 hSpace、行间 vSpace 平均分到各格,第一行上方留 topSpace */
class BaseSpacesItemDecorationThree(
    private val spanCount: Int,
    private val hSpace: Int,
    private val vSpace: Int,
    private val topSpace: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With spanCount 3 and hSpace 30, the columns get left/right 0/20, 10/10 and 20/0, each 20
        // in total, with gaps of 30.
        outRect.left = column * hSpace / spanCount
        outRect.right = hSpace - (column + 1) * hSpace / spanCount
        // Assumes each item takes one span.
        outRect.top = if (position < spanCount) topSpace else vSpace
    }
}
