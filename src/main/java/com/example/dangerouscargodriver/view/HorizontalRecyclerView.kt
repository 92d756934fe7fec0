/*
 * Keeps a table's header and every row's swipeHorizontalView at one shared horizontal offset. The
 * header reports its own scrolls through onScroll, and horizontal drags on the list are
 * intercepted and turned into offsets. Both paths go through scrollCells, which stores offsetX and
 * applies it to the header and all attached rows. Rows attached later are snapped to offsetX, and
 * nothing syncs until bindHeadScrollView is called.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.R
import kotlin.math.abs

/**
 * 表格列表:每行的 swipeHorizontalView 与表头一起横向滑动,
 * 在列表上左右拖动、或拖动表头时,所有行与表头移到同一位置
 */
class HorizontalRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /**
     * Set only by bindHeadScrollView. While it is null, drags are never intercepted.
     */
    private var head: SwipeHorizontalScrollView? = null
    private var offsetX = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var dragging = false
    /**
     * The smallest move, in pixels, that can count as a horizontal drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /** 绑定表头:新出现的行对齐到当前位置 */
    fun bindHeadScrollView(view: View) {
        // The cast throws if the view is not a SwipeHorizontalScrollView.
        head = (view as SwipeHorizontalScrollView).also { it.onScroll = ::scrollCells }
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {
                child.findViewById<View>(R.id.swipeHorizontalView)?.scrollTo(offsetX, 0)
            }

            override fun onChildViewDetachedFromWindow(child: View) {}
        })
    }

    /** 表头与所有行滑到 x */
    private fun scrollCells(x: Int) {
        // This check ends a loop: scrollTo on the header fires its onScroll, which calls back here
        // with the same x.
        if (x == offsetX) return
        offsetX = x
        head?.scrollTo(x, 0)
        // Only attached children are moved here. Rows attached later catch up in the attach
        // listener.
        for (i in 0 until childCount) getChildAt(i).findViewById<View>(R.id.swipeHorizontalView)?.scrollTo(x, 0)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Each gesture starts undecided. Only a later move can switch it to dragging.
                downX = e.x; downY = e.y; lastX = e.x; dragging = false
            }
            // 横向移动超过阈值且大于纵向时由本视图接管,用于横向滑动
            MotionEvent.ACTION_MOVE -> if (head != null && abs(e.x - downX) > touchSlop && abs(e.x - downX) > abs(e.y - downY)) {
                dragging = true
                lastX = e.x
                return true
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // When no drag is active, vertical scrolling and row taps keep RecyclerView's normal
        // handling.
        if (!dragging) return super.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Moving the finger left raises the offset. The result is clamped to 0 up to the
                // header's maxScroll, so the header's width limits every row. Example: offset 50,
                // lastX 200 and x 180 give 70.
                scrollCells((offsetX + (lastX - e.x).toInt()).coerceIn(0, head!!.maxScroll))
                lastX = e.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }
}
