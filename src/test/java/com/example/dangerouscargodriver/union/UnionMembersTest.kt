/*
 * Tests the union members map screen, with a fixed device location set before each test. logIn
 * maps a made-up token to a test-server user and waits until that user's info is loaded. The
 * screen is then opened from the home entry or directly. Map markers are counted by model class to
 * check the filters. tapMarker centres the camera on a marker and taps the middle of the view to
 * open its company, truck or goods card. Search rows, cards and their buttons are followed into
 * navigation, company details, resource details and the join screen.
 */
package com.example.dangerouscargodriver.union

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.children
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.drake.spannable.span.GlideImageSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.AppStart
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.TestServer
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.bean.LogisticsParkModel
import com.example.dangerouscargodriver.controller.UserInfoController
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.activity.map.MapTransitActivity
import com.example.dangerouscargodriver.ui.activity.motorcade.SgListTagAdapter
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformActivity
import com.example.dangerouscargodriver.ui.activity.union.UnionMembersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UnionMembersTest {
    private val server = TestServer.server

    @Before
    fun setUp() = AppStart.setDeviceLocation(29.96, 121.715)

    /** 以 data.json 中第 n 个用户登录并加载用户信息 */
    private fun logIn(n: Int) {
        val token = "union-test-$n"
        // The write to the token table is locked on the server object, because the server may read
        // that table from another thread.
        synchronized(server) { server.tokens[token] = server.users()[n] }
        AuthController.Instance().setToken(token)
        UserInfoController.updateUserInfo()
        // The test waits until the loaded user name matches the chosen user, so screens opened
        // next see that user.
        TestServer.waitUntil { appViewModel.mUserInfo.value?.name == server.users()[n]["name"] }
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent?): T = Robolectric.buildActivity(cls, intent).setup().get()

    private fun until(condition: () -> Boolean) = TestServer.waitUntil(condition = condition)
    private val UnionMembersActivity.markers get() = vb.map.map.mapScreenMarkers
    /**
     * Markers are counted per simple class name of their attached object. !! fails the test if a
     * marker carries no object.
     */
    private fun kinds(a: UnionMembersActivity) = a.markers.groupingBy { it.`object`!!.javaClass.simpleName }.eachCount()

    private fun tap(v: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
        ShadowLooper.idleMainLooper()
    }

    /** 镜头移到标题为 title 的标记上,点视图中心(标记图标的底边中点在位置上) */
    private fun tapMarker(a: UnionMembersActivity, title: String) {
        val position = a.markers.first { it.title == title }.position
        // Zoom 20 with no tilt or bearing puts the marker's position at the centre of the view.
        a.vb.map.map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(position, 20f, 0f, 0f)))
        // The tap is 2 px above the centre because the icon's bottom-centre sits on the position,
        // so the tap lands inside the icon.
        tap(a.vb.map, a.vb.map.width / 2f, a.vb.map.height / 2f - 2)
    }

    private fun layout(v: View) {
        ShadowLooper.idleMainLooper()
        // A fixed 720 px width and a height of at most 1200 px let the search RecyclerView create
        // its rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST))
        v.layout(0, 0, 720, v.measuredHeight)
    }

    private fun started(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun fromMain_locateSearchCardsAndTargets() {
        logIn(2)
        val main = open(MainActivity::class.java, null)
        main.vb.llEntries.children.first { (it as Button).text == "联盟成员" }.performClick()
        val a = open(UnionMembersActivity::class.java, started(main))
        // There are 10 markers here: 3 trucks, 2 goods and 5 companies, as the count below
        // confirms.
        until { a.markers.size == 10 && a.vb.tvAmount.text.isNotEmpty() }
        assertEquals("浙江省宁波市镇海区", a.vb.tvLocation.text.toString())
        assertEquals(29.874556, a.vb.map.map.cameraPosition.target.latitude, 1e-6)
        val amount = a.vb.tvAmount.text as Spanned
        assertEquals("为你找到6家联盟成员", amount.toString())
        val span = amount.getSpans(0, amount.length, ClickableSpan::class.java).single()
        // The clickable span covers only characters 4 to 5, the count "6".
        assertEquals(4 to 5, amount.getSpanStart(span) to amount.getSpanEnd(span))
        // updateDrawState sets the paint colour, which is compared with the colour resource.
        assertEquals(a.getColor(R.color.color_5576FF), TextPaint().also { span.updateDrawState(it) }.color)
        assertEquals(mapOf("LogisticsParkTruckModel" to 3, "LogisticsParkSgModel" to 2, "LogisticsParkCompanyModel" to 5), kinds(a))
        // 首次加载(不看筛选)的回复里没有车辆、货源:不崩溃,只画企业
        val park = a.mViewModel.logisticsParkLiveData.value!!
        // A model built from the company list alone must leave exactly the five company markers.
        a.mViewModel.logisticsParkLiveData.value = LogisticsParkModel(park.company_list)
        assertEquals(mapOf("LogisticsParkCompanyModel" to 5), kinds(a))
        // The full model is restored so that later steps see every marker again.
        a.mViewModel.logisticsParkLiveData.value = park

        // 搜索结果 → 企业卡片 → 导航
        a.vb.etQuery.setText("顺安")
        layout(a.vb.rvSearch)
        a.vb.rvSearch.getChildAt(0).performClick()
        assertEquals(View.VISIBLE, a.vb.clCompany.visibility)
        val name = a.vb.tvCompanyName.text as Spanned
        assertEquals("* 宁波顺安危险品运输有限公司", name.toString())
        // The leading "*" carries an image span.
        assertEquals(1, name.getSpans(0, 1, GlideImageSpan::class.java).size)
        assertEquals("0.3km", a.vb.tvCompanyNavigation.text.toString())
        a.vb.tvCompanyNavigation.performClick()
        val nav = started(a)
        // The navigation extras are all strings, with the company name under ADDRESS_TYPE.
        assertEquals(listOf("29.9612", "121.7125", "宁波顺安危险品运输有限公司", "浙江省宁波市镇海区蛟川街道北海路88号"),
            listOf("LAT", "LNG", "ADDRESS_TYPE", "ADDRESS").map { nav.getStringExtra(it) })
        val transit = open(MapTransitActivity::class.java, nav)
        assertEquals("宁波顺安危险品运输有限公司", transit.vb.title.headTitle.text.toString())
        assertEquals("浙江省宁波市镇海区蛟川街道北海路88号", transit.vb.tvAddress.text.toString())
        // The transit map shows a single marker at the company's longitude.
        assertEquals(121.7125, transit.vb.map.map.mapScreenMarkers.single().position.longitude, 1e-9)

        // 地图上的企业标记 → 卡片 → 企业详情
        tapMarker(a, "宁波甬化化工有限公司")
        assertEquals("危化品经营", a.vb.tvHint.text.toString())
        a.vb.clCompany.performClick()
        val details = open(CompanyNewDetailsActivity::class.java, started(a))
        // Company details load asynchronously, so the test waits until the content starts with the
        // expected text.
        until { details.vb.tvContent.text.startsWith("宁波甬化化工有限公司\n危化品经营\n浙江省宁波市镇海区") }
        // 再从搜索结果选另一家:卡片打开所选企业
        a.vb.etQuery.setText("化工")
        layout(a.vb.rvSearch)
        a.vb.rvSearch.children.first { it.findViewById<TextView>(R.id.tv_text).text.startsWith("宁波港城") }.performClick()
        a.vb.clCompany.performClick()
        // The card now opens the company chosen from the search, co_id 106, not the company from
        // the earlier marker.
        assertEquals(106, started(a).extras!!.get("co_id"))

        // 未入驻的企业:可入驻
        assertEquals(View.VISIBLE, a.vb.tvJoin.visibility)
        a.vb.tvJoin.performClick()
        val enter = open(EnterPlatformActivity::class.java, started(a))
        assertEquals("舟山海达化工物流有限公司\n未入驻", enter.vb.tvContent.text.toString())
    }

    @Test
    fun filtersSearchTruckAndGoodsCards() {
        logIn(0)
        val a = open(UnionMembersActivity::class.java, null)
        until { a.markers.size == 10 }
        // User 0's company has already joined, so there is no join button.
        assertEquals(View.GONE, a.vb.tvJoin.visibility) // 已入驻
        a.vb.tvScreenCar.performClick()
        // Turning trucks off removes the three truck markers, so 10 becomes 7.
        until { a.markers.size == 7 }
        assertEquals(null, kinds(a)["LogisticsParkTruckModel"])
        a.vb.tvScreenHazardous.performClick()
        // Turning the hazardous filter off removes one more marker.
        until { a.markers.size == 6 }
        // 危险品类(12-13)已关:只剩综合运输的顺安,匹配处高亮
        a.vb.etQuery.setText("危险品")
        layout(a.vb.rvSearch)
        // Only one row matches. Its highlight span starts at index 4, where the query text begins
        // in the name.
        assertEquals(1, a.vb.rvSearch.childCount)
        val row = a.vb.rvSearch.getChildAt(0).findViewById<TextView>(R.id.tv_text).text as Spanned
        assertEquals("宁波顺安危险品运输有限公司", row.toString())
        assertEquals(4, row.getSpanStart(row.getSpans(0, row.length, HighlightSpan::class.java).single()))
        a.vb.etQuery.setText("不存在")
        layout(a.vb.rvSearch)
        // With no match, a single TextView row shows the empty message instead of result rows.
        assertEquals("暂无数据", (a.vb.rvSearch.getChildAt(0) as TextView).text.toString())
        a.vb.etQuery.setText("")
        // An empty query hides the result list.
        assertEquals(View.GONE, a.vb.rvSearch.visibility)

        a.vb.tvScreenCar.performClick()
        until { kinds(a)["LogisticsParkTruckModel"] == 3 }
        // Each truck status has its own text colour: in transit, idle and offline.
        for ((plate, status, color) in listOf(Triple("浙B12345", "运输中", R.color.color_5576FF),
            Triple("浙B67890", "空闲中", R.color.color_42D887), Triple("浙B24680", "离线中", R.color.color_CCCCCC))) {
            tapMarker(a, plate)
            assertEquals(View.VISIBLE, a.vb.clCar.visibility)
            assertEquals(status, a.vb.tvCarStatus.text.toString())
            assertEquals(a.getColor(color), a.vb.tvCarStatus.currentTextColor)
        }
        tapMarker(a, "浙B12345")
        // The tags list weight, length, then each class, in that order.
        assertEquals(listOf("31吨", "11.5米", "2类", "3类"), (a.vb.rvTags.adapter as SgListTagAdapter).data)
        // A point 100 px below the centre misses the marker, so the tap closes the card.
        tap(a.vb.map, a.vb.map.width / 2f, a.vb.map.height / 2f + 100) // 点空白处关闭卡片
        assertEquals(View.GONE, a.vb.clCar.visibility)

        tapMarker(a, "甲醇")
        assertEquals("3500", a.vb.tvGoodsMoney.text.toString())
        assertEquals(View.VISIBLE, a.vb.tvGoodsAmount.visibility)
        tapMarker(a, "硫酸")
        assertEquals("电议", a.vb.tvGoodsMoney.text.toString())
        // A goods item without a fixed price shows "电议" and hides the amount field.
        assertEquals(View.GONE, a.vb.tvGoodsAmount.visibility)
        assertEquals(listOf("硫酸", "8类 腐蚀性物质", "25吨", "罐式货车"), (a.vb.rvGoodsTags.adapter as SgListTagAdapter).data)
        a.vb.clGoods.performClick()
        val intent = started(a)
        // Clicking the goods card passes the resource id as a string, together with show=true.
        assertEquals("5002" to true, intent.getStringExtra("sgId") to intent.getBooleanExtra("show", false))
        val detail = open(ResourceDetailActivity::class.java, intent)
        until { detail.vb.tvContent.text.startsWith("宁波市 → 苏州市") }
        // The detail content shows the freight as "电议", the same as the card.
        assertTrue("运费:电议" in detail.vb.tvContent.text)

        // 列出搜索结果后关掉危化品:甬化已无标记,它的行仍可选
        a.vb.etQuery.setText("化工")
        layout(a.vb.rvSearch)
        a.vb.tvScreenChemical.performClick()
        until { a.markers.size == 6 }
        // The row stays clickable after its marker has been filtered out, and it still opens the
        // company card.
        a.vb.rvSearch.children.first { it.findViewById<TextView>(R.id.tv_text).text.startsWith("宁波甬化") }.performClick()
        assertEquals("* 宁波甬化化工有限公司", a.vb.tvCompanyName.text.toString())
    }
}
