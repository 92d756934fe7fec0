// A replacement for the AMap 3D map (com.amap.api.maps; the served jars need native libraries that cannot load here),
// written from the app's calls: a plain view keeping the camera and the markers, drawing each marker's icon at its
// position through a simple projection; a tap on a drawn marker goes to the marker listener, every touch to the touch listeners.
package com.amap.api.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import kotlin.math.hypot
import kotlin.math.pow

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val map = AMap(this)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private var downX = 0f
    private var downY = 0f

    /** 恢复保存的镜头 */
    fun onCreate(state: Bundle?) {
        val c = state?.getDoubleArray(KEY) ?: return
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(c[0], c[1]), c[2].toFloat(), 0f, 0f)))
    }

    fun onSaveInstanceState(out: Bundle) = with(map.cameraPosition) {
        out.putDoubleArray(KEY, doubleArrayOf(target.latitude, target.longitude, zoom.toDouble()))
    }

    fun onResume() = invalidate()
    /**
     * Empty here, while AMap's MapView pauses its map rendering.
     */
    fun onPause() {}
    fun onDestroy() = map.clear()

    /** 简单投影:镜头中心在视图中心,每度经纬度 256·2^zoom/360 dp */
    private fun toScreen(p: LatLng): PointF {
        val c = map.cameraPosition
        // Linear in latitude, unlike AMap's Mercator map, so north-south spacing is off away from
        // the equator.
        val k = 256 * 2.0.pow(c.zoom.toDouble()) / 360 * resources.displayMetrics.density
        return PointF((width / 2 + (p.longitude - c.target.longitude) * k).toFloat(),
            (height / 2 - (p.latitude - c.target.latitude) * k).toFloat())
    }

    /** 标记所占区域:图标底边中点落在位置上,无图标时为 16dp 的圆点 */
    private fun bounds(m: Marker): RectF {
        val p = toScreen(m.position)
        val bmp = m.options.icon?.bitmap
        val w = (bmp?.width ?: (16 * resources.displayMetrics.density).toInt()) * m.scaleX
        val h = (bmp?.height ?: (16 * resources.displayMetrics.density).toInt()) * m.scaleY
        return RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.rgb(238, 236, 228))
        map.mapScreenMarkers.forEach {
            val r = bounds(it)
            val bmp = it.options.icon?.bitmap
            if (bmp != null) canvas.drawBitmap(bmp, null, r, null) else canvas.drawOval(r, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        map.touchListeners.forEach { it.onTouch(event) }
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = event.x
            downY = event.y
        } else if (event.actionMasked == MotionEvent.ACTION_UP &&
            hypot(event.x - downX, event.y - downY) < ViewConfiguration.get(context).scaledTouchSlop) {
            // 点中最上层(最后添加)的标记
            map.mapScreenMarkers.lastOrNull { bounds(it).contains(event.x, event.y) }
                ?.let { map.markerClickListener?.onMarkerClick(it) }
        }
        return true
    }

    private companion object {
        const val KEY = "amap_camera"
    }
}
