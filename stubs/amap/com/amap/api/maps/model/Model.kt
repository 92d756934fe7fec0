// A replacement for the AMap model classes (com.amap.api.maps.model; see MapView.kt), written from the app's calls.
package com.amap.api.maps.model

import android.graphics.Bitmap

class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float, @JvmField val tilt: Float, @JvmField val bearing: Float)

class BitmapDescriptor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(bitmap)
}

/** 定位蓝点样式 */
class MyLocationStyle {
    var type = 1
        private set
    var isShowMyLocation = true
        private set
    var intervalMs = 1000L
        private set

    fun myLocationType(type: Int) = apply { this.type = type }
    fun showMyLocation(show: Boolean) = apply { isShowMyLocation = show }
    fun interval(ms: Long) = apply { intervalMs = ms }
}
