/*
 * Places visible children left to right and starts a new row when the next child would pass the
 * inner width. onMeasure and onLayout walk the children with the same wrap rule, so they must stay
 * in step, or the measured height will not match the rows actually placed. GONE children take no
 * space. Margins count toward each child's slot, which is why the layout params overrides always
 * produce MarginLayoutParams.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * 流式布局:子 View 从左到右排列,一行放不下时换行
 */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This is the width available for rows. If the spec's size is 0, every child after the
        // first starts its own row.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var lineHeight = 0
        var height = 0
        var width = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // Children get the parent's full specs with no used space counted, so each is measured
            // as if it were alone.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // The x > 0 check keeps a child wider than the row on an empty row, where it
            // overflows, instead of leaving an empty row behind it. Example: with an inner width
            // of 300 and slots of 120 each, the first two share a row (x = 240), and the third
            // wraps because 360 > 300.
            if (x > 0 && x + w > maxWidth) {
                height += lineHeight
                x = 0
                lineHeight = 0
            }
            x += w
            // width ends as the widest row, margins included.
            width = maxOf(width, x)
            lineHeight = maxOf(lineHeight, h)
        }
        // Adds the last row's height, since the loop adds a row's height only when it wraps.
        height += lineHeight
        // resolveSize keeps the wanted size under an AT_MOST limit and takes the spec size for
        // EXACTLY.
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Uses the width actually given at layout time. If it differs from the one seen while
        // measuring, rows can break differently than they were measured.
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight
                x = 0
                lineHeight = 0
            }
            // The left and top margins offset the child inside its slot. The right and bottom
            // margins only widen and heighten the slot.
            val left = paddingLeft + x + lp.leftMargin
            val top = paddingTop + y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w
            lineHeight = maxOf(lineHeight, h)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
