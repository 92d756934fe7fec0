/*
 * Records finger strokes as a list of Paths, one started per touch-down, and redraws all of them
 * with a single round-capped black paint 8px wide. clear empties the list, and isEmpty reports
 * whether any stroke exists.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** 手写签名:记录并画出手指的笔画,可清除,可导出图片 */
class SignatureView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paths = mutableListOf<Path>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 8f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The action is not masked, so secondary-pointer events and ACTION_UP fall into the else
        // branch and are taken without drawing.
        when (event.action) {
            // 落笔即画一点
            MotionEvent.ACTION_DOWN -> paths += Path().apply { moveTo(event.x, event.y); lineTo(event.x, event.y) }
            // A move with no stroke started yet is ignored.
            MotionEvent.ACTION_MOVE -> paths.lastOrNull()?.lineTo(event.x, event.y)
            else -> return true
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        paths.forEach { canvas.drawPath(it, paint) }
    }

    fun clear() {
        paths.clear()
        invalidate()
    }

    fun isEmpty() = paths.isEmpty()

    /** 连同白底画成图片 */
    fun toBitmap(): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
}
