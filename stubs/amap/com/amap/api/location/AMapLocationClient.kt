// A replacement for AMap location (com.amap.api.location; the served jars need native libraries that cannot load here),
// written from the app's calls: the client reports once the device's last known location from Android's LocationManager.
package com.amap.api.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat

/** 一次定位结果;区域编码与城市编码不可得,为空 */
class AMapLocation(location: Location) : Location(location) {
    val adCode = ""
    val cityCode = ""
}

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation)
}

class AMapLocationClientOption {
    var locationPurpose: AMapLocationPurpose? = null
    var locationMode = AMapLocationMode.Hight_Accuracy
    var isOnceLocation = false
    var isOnceLocationLatest = false

    enum class AMapLocationPurpose { SignIn, Transport, Sport }

    /** 定位源:高精度取全部,省电取网络,仅设备取 GPS */
    enum class AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }
}

class AMapLocationClient(private val context: Context) {
    private var listener: AMapLocationListener? = null
    private var option = AMapLocationClientOption()

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption) {
        this.option = option
    }

    /** 取所选定位源中最新的最近位置,在主线程回调一次;没有定位权限或没有位置时不回调 */
    fun startLocation() {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        // Without permission or a location fix, this stub returns without calling the listener,
        // and it reports once even when isOnceLocation is false. AMap's client instead passes
        // failures to the listener with an error code, and it keeps reporting unless set to once.
        if (!granted) return
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = when (option.locationMode) {
            AMapLocationClientOption.AMapLocationMode.Battery_Saving -> listOf(LocationManager.NETWORK_PROVIDER)
            AMapLocationClientOption.AMapLocationMode.Device_Sensors -> listOf(LocationManager.GPS_PROVIDER)
            else -> lm.allProviders
        }
        val fix = providers.mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time } ?: return
        Handler(Looper.getMainLooper()).post { listener?.onLocationChanged(AMapLocation(fix)) }
    }

    /** 销毁后不再回调,也不再持有监听 */
    fun onDestroy() {
        listener = null
    }
}
