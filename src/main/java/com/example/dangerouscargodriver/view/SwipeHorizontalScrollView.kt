/*
 * A horizontal LinearLayout that measures its children without a width limit to learn the full
 * content width. It reports its own width within the parent's limit and moves its content with
 * scrollTo. The header instance, the one with onScroll set, handles drags itself and passes each
 * scroll position out. Row instances leave touches to normal handling and are moved from outside.
 */
package com.example.dangerouscargodriver.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * 可横向滑动的一行单元格:子视图按各自宽度排开(可超出自身宽度),左右拖动时整体平移;
 * 表头与各行由 HorizontalRecyclerView 同步滑动距离
 */
class SwipeHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** 单元格总宽度 */
    var contentWidth = 0
        private set

    /** 滑动后的回调(参数为横向距离) */
    var onScroll: ((Int) -> Unit)? = null
    private var lastX = 0f

    init {
        orientation = HORIZONTAL
    }

    /** 最大可滑动距离 */
    val maxScroll get() = (contentWidth - width).coerceAtLeast(0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 子视图按不限宽度测量,自身宽度仍取父布局给的宽度
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
        // measuredWidth here is the children's natural total width, since the UNSPECIFIED spec set
        // no limit.
        contentWidth = measuredWidth
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), measuredHeight)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Fires on every scroll change, including scrollTo calls made from outside.
        onScroll?.invoke(l)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 只有表头(设了回调)自己处理拖动,行内的由列表处理,不挡行的点击
        if (onScroll == null) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                // Moving the finger left scrolls the content left. The clamp stops the last cell
                // at the right edge.
                scrollTo((scrollX + (lastX - event.x).toInt()).coerceIn(0, maxScroll), 0)
                lastX = event.x
            }
        }
        // Returning true keeps later events of the gesture coming here after DOWN.
        return true
    }
}
