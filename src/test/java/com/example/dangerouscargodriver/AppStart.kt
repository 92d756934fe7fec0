/*
 * Runs one app screen under Robolectric against the local stub server. It starts the server, fixes
 * the device location, and builds the intent and target activity from system properties. It then
 * lets the main looper run for a fixed time, prints the visible texts, and renders the view tree
 * at 1080×1920 into a PNG.
 */
package com.example.dangerouscargodriver

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * 启动命令(见 README):在 Robolectric 中启动服务端替代与应用的启动页(或 -Dapp.activity 指定的页面,
 * -Dapp.extras=k=v,k2=v2 作为 extras),打印屏幕上的文字,截图保存到 target/screen.png。
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // Reading the lazy property is what starts the stub server, before the activity makes its
        // first request.
        TestServer.server
        // The location is set before the activity starts, so a screen that reads the last known
        // GPS location gets 29.96, 121.715.
        setDeviceLocation(29.96, 121.715)
        val name = System.getProperty("app.activity")?.takeIf { it.isNotBlank() }
            ?: "com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity"
        val intent = Intent()
        // Pieces without "=" are dropped. Each key ends at the first "=", so "k=a=b" puts the
        // string "a=b" under k. Every extra is a String.
        System.getProperty("app.extras").orEmpty().split(",").filter { "=" in it }
            .forEach { intent.putExtra(it.substringBefore("="), it.substringAfter("=")) }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
        // The condition is never true, so this pumps the main looper for about 1500 ms and then
        // throws. runCatching swallows that AssertionError, which turns it into a fixed settling
        // wait.
        runCatching { TestServer.waitUntil(1500) { false } }
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName} ==")
        printTexts(root)
        // Exact measure specs give the root the full 1080×1920 size whatever the content wants.
        // Layout must follow before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target directory has to exist, or opening the stream throws.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("截图: target/screen.png")
    }

    companion object {
        /** 设备位置(联盟成员地图定位用):授予定位权限,设置 GPS 最近位置 */
        fun setDeviceLocation(lat: Double, lng: Double) {
            val app = RuntimeEnvironment.getApplication()
            // The permission is granted first, so that code checking ACCESS_FINE_LOCATION is
            // allowed to read the stored location.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            val location = Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat
                longitude = lng
                time = System.currentTimeMillis()
            }
            shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        }
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE stops the walk, so texts under an invisible or gone parent
        // are never printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
