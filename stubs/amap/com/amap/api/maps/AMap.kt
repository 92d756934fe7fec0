// A replacement for com.amap.api.maps.AMap (see MapView.kt), written from the app's calls.
package com.amap.api.maps

import android.view.MotionEvent
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle

/** 地图:镜头、定位样式、标记与监听 */
class AMap internal constructor(private val view: MapView) {
    /** 初始镜头与高德相同:北京,缩放 10 */
    var cameraPosition = CameraPosition(LatLng(39.90923, 116.397428), 10f, 0f, 0f)
        private set
    /**
     * This style and isMyLocationEnabled are only stored here, whereas in AMap, enabling
     * my-location shows the location layer and starts locating.
     */
    var myLocationStyle: MyLocationStyle? = null
    var isMyLocationEnabled = false
    private val markers = mutableListOf<Marker>()
    internal val touchListeners = mutableListOf<OnMapTouchListener>()
    internal var markerClickListener: OnMarkerClickListener? = null

    /** 地图上的全部标记(替代实现把每个标记都视为在屏幕内) */
    val mapScreenMarkers: List<Marker> get() = markers.toList()

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.apply(cameraPosition)
        view.invalidate()
    }

    fun addOnMapTouchListener(listener: OnMapTouchListener) {
        touchListeners += listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun clear() {
        markers.clear()
        view.invalidate()
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(options, view).also {
        markers += it
        view.invalidate()
    }

    fun interface OnMapTouchListener {
        fun onTouch(event: MotionEvent)
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }
}

/** 镜头变化 */
class CameraUpdate internal constructor(internal val apply: (CameraPosition) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun zoomTo(zoom: Float) = CameraUpdate { CameraPosition(it.target, zoom, it.tilt, it.bearing) }

    @JvmStatic
    fun newCameraPosition(position: CameraPosition) = CameraUpdate { position }
}
