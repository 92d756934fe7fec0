// A replacement for the AMap marker animations (com.amap.api.maps.model.animation; see MapView.kt), written from the app's calls.
package com.amap.api.maps.model.animation

import com.amap.api.maps.model.Marker

/** 标记动画;替代实现不做过渡,startAnimation 时直接应用结束状态 */
abstract class Animation {
    protected var mFillMode = FILL_MODE_FORWARDS

    /**
     * The duration is ignored here; AMap animates over it.
     */
    fun setDuration(duration: Long) {}

    fun setFillMode(fillMode: Int) {
        mFillMode = fillMode
    }

    abstract fun applyTo(marker: Marker)

    companion object {
        /** 结束后保持最后状态 */
        const val FILL_MODE_FORWARDS = 0
        /** 结束后回到开始状态 */
        const val FILL_MODE_BACKWARDS = 1
    }
}

class ScaleAnimation(private val fromX: Float, private val toX: Float, private val fromY: Float, private val toY: Float) : Animation() {
    override fun applyTo(marker: Marker) {
        val end = mFillMode == FILL_MODE_FORWARDS
        marker.scaleX = if (end) toX else fromX
        marker.scaleY = if (end) toY else fromY
    }
}
