/*
 * Treats a plain view as a flat map of a fixed longitude/latitude box, shows the tapped point and
 * returns it with an entered name. open uses the code as both request code and extra, and confirm
 * returns it as the result code.
 */
package com.example.dangerouscargodriver.ui.activity.map

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.example.dangerouscargodriver.databinding.ActivityAddressPickBinding
import com.example.dangerouscargodriver.ext.toast

/**
 * 地图选点:点一下地图(按中国范围的经纬度平铺)选定坐标,填写地址名称,
 * 确定后以打开时给的结果码返回 name、longitude、latitude
 */
class AddressPickActivity : AppCompatActivity() {
    private var lng: Double? = null
    private var lat: Double? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vb = ActivityAddressPickBinding.inflate(layoutInflater)
        setContentView(vb.root)
        vb.title.headTitle.text = "选择地址"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.vMap.setOnTouchListener { v, e ->
            if (e.action == MotionEvent.ACTION_UP) {
                // Linear mapping: x 0 gives 73.5 and full width gives 135.0; a tap halfway across
                // gives 73.5 + 0.5 × 61.5 = 104.25.
                lng = 73.5 + e.x / v.width * (135.0 - 73.5)
                // y grows downward, so the top edge gives 53.5 and the bottom edge 18.0.
                lat = 53.5 - e.y / v.height * (53.5 - 18.0)
                vb.tvPoint.text = "经度 %.4f,纬度 %.4f".format(lng, lat)
            }
            // Consuming ACTION_DOWN is what lets the view receive the later ACTION_UP.
            true
        }
        vb.tvConfirm.setOnClickListener {
            // lat is always set together with lng, so checking lng alone covers both !! below.
            if (lng == null) return@setOnClickListener toast("请在地图上选择位置")
            setResult(intent.getIntExtra("code", 0), Intent().putExtra("name", vb.etName.text.toString())
                .putExtra("longitude", lng!!).putExtra("latitude", lat!!))
            finish()
        }
    }

    companion object {
        /** code:10 装货地,20 卸货地,作为结果码返回 */
        @Suppress("DEPRECATION")
        fun open(fragment: Fragment, code: Int) =
            fragment.startActivityForResult(Intent(fragment.requireContext(), AddressPickActivity::class.java).putExtra("code", code), code)
    }
}
