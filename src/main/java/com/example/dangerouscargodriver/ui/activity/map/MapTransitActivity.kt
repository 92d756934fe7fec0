/*
 * Shows a destination on an AMap MapView: title and address text come from the ADDRESS_TYPE and
 * ADDRESS extras, and the LAT/LNG strings place a marker. The activity forwards onCreate,
 * onResume, onPause and onDestroy to the map view, which needs them to run.
 */
package com.example.dangerouscargodriver.ui.activity.map

import android.os.Bundle
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityMapTransitBinding

/** 目的地:地图上标出 LAT/LNG,标题为 ADDRESS_TYPE,下方为 ADDRESS */
class MapTransitActivity : BaseAmazingActivity<ActivityMapTransitBinding, BaseViewModel>({ ActivityMapTransitBinding.inflate(it) }) {
    override fun initView(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra("ADDRESS_TYPE")
        vb.title.ibBack.setOnClickListener { finish() }
        vb.title.headTitle.text = title
        vb.tvAddress.text = intent.getStringExtra("ADDRESS")
        // map.onCreate comes before the early returns, so the forwarded lifecycle calls always
        // reach a created view.
        vb.map.onCreate(savedInstanceState)
        // A missing or non-numeric coordinate leaves the map at its default position with no
        // marker.
        val lat = intent.getStringExtra("LAT")?.toDoubleOrNull() ?: return
        val lng = intent.getStringExtra("LNG")?.toDoubleOrNull() ?: return
        val target = LatLng(lat, lng)
        vb.map.map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(target, 15f, 0f, 0f)))
        vb.map.map.addMarker(MarkerOptions().position(target).title(title))
    }

    override fun onResume() {
        super.onResume()
        vb.map.onResume()
    }

    override fun onPause() {
        super.onPause()
        vb.map.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        vb.map.onDestroy()
    }
}
